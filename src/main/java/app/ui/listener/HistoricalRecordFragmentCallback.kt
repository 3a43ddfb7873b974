package app.ui.listener

import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment

/**
 * Holds the history fragment for the f.a.a.a.a.f.g_2 callback and adds no members.
 */
class HistoricalRecordFragmentCallback(val fragment: HistoricalRecordFragment) : f.a.a.a.a.f.g_2
