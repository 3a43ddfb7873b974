package app.ui.listener

import com.dralara.storysaverforinstagram.mvvm.ui.fragment.HistoricalRecordFragment

/**
 * Holds the history fragment for the f.a.a.a.a.f.e callback and adds no members.
 */
class HistoricalRecordFragmentHolder(val fragment: HistoricalRecordFragment) : f.a.a.a.a.f.e
