// Stand-in for the maker's Enjoy ads SDK (com.enjoy.ads), which no registry serves: a load failure.
package com.enjoy.ads;

public class AdError {
    private final String msg;

    public AdError(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
