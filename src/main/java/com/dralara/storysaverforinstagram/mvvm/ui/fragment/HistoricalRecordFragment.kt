/*
 * Shows the downloaded story records in a refreshable list and lets the user share, rename,
 * delete, or batch-delete them. The view model's videoList LiveData is watched by
 * HistoricalRecordDataObserver. The adapter is built over videoFiles, the same list this fragment
 * keeps. Click, refresh and permission handling go to listener and helper objects, each of which
 * is handed this fragment. Those objects call back through public members such as selectedVideos,
 * enterBatchMode and reloadRecords. The view getters and the EventBus subscription only work
 * between onCreateView and onDestroyView.
 */
package com.dralara.storysaverforinstagram.mvvm.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dralara.storysaverforinstagram.R
import com.dralara.storysaverforinstagram.base.BaseFragment
import com.dralara.storysaverforinstagram.db.DBHelper
import com.dralara.storysaverforinstagram.mvvm.ui.adapter.HistoricalRecordAdapter
import com.dralara.storysaverforinstagram.mvvm.viewmodel.HistoricalRecordViewModel
import com.dralara.storysaverforinstagram.widget.CustomDialog
import com.obsavel.ijkplayer_ui.bean.VideoFileData
import app.analytics.EventLogger
import app.event.MessageEvent
import app.ui.listener.BatchDeleteClickListener
import app.ui.listener.HistoricalRecordDataObserver
import app.ui.listener.HistoricalRecordChildClickListener
import app.ui.listener.HistoricalRecordLongClickListener
import app.ui.listener.HistoricalRecordItemClickListener
import app.ui.listener.HistoricalRecordPermissionHelper
import app.ui.listener.HistoricalRecordRefreshListener
import app.ui.listener.SelectAllClickListener
import app.util.CloseDialogListener
import app.util.DeleteVideoListener
import app.util.DismissCustomDialogClickListener
import app.util.FileUtils
import app.util.RenameFileClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * 历史记录页面，支持批量删除、重命名、分享等操作
 */
class HistoricalRecordFragment : BaseFragment() {

    private val TAG = HistoricalRecordFragment::class.java.simpleName

    private val viewModel by viewModels<HistoricalRecordViewModel>()
    /**
     * This same list instance is passed to the adapter, so changes made to it show up once the
     * adapter is notified.
     */
    val videoFiles = arrayListOf<VideoFileData>()
    /**
     * A hash set, so it treats two equal VideoFileData values as one entry. exitBatchMode clears
     * it together with each item's isChecked flag.
     */
    val selectedVideos = HashSet<VideoFileData>()
    var adapter: HistoricalRecordAdapter? = null

    /**
     * Each access looks the view up again through requireView(), which throws
     * IllegalStateException if called before the view exists or after it is destroyed.
     */
    private val ivDownloadRecordBatchDelete: ImageView get() = requireView().findViewById(R.id.ivDownloadRecordBatchDelete)
    private val ivDownloadRecordBatchDeleteSelectAll: View get() = requireView().findViewById(R.id.ivDownloadRecordBatchDeleteSelectAll)
    private val srlHistory: SwipeRefreshLayout get() = requireView().findViewById(R.id.srlHistory)
    private val rvHistory: RecyclerView get() = requireView().findViewById(R.id.rvHistory)

    fun getViewModelOf() = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registering here and unregistering in onDestroyView keeps one registration per view.
        // EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_download_record, container, false)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Events are delivered on the main thread, where permission requests and view work have to
     * run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        val code = messageEvent.code
        // Both codes start the same storage permission request, and any other code is ignored.
        when (code) {
            10001 -> {
                HistoricalRecordPermissionHelper.requestStoragePermission(this, context, true)
            }
            10015 -> {
                HistoricalRecordPermissionHelper.requestStoragePermission(this, context, true)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is passed on with its requestCode, so the helper can tell which request it
        // belongs to.
        HistoricalRecordPermissionHelper.onStoragePermissionResult(this, requestCode, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivDownloadRecordBatchDelete.setOnClickListener(BatchDeleteClickListener(this))
        ivDownloadRecordBatchDeleteSelectAll.setOnClickListener(SelectAllClickListener(this))

        // Tied to viewLifecycleOwner, so a view that is built again does not stack up old
        // observers.
        viewModel.videoList.observe(viewLifecycleOwner, HistoricalRecordDataObserver(this))

        srlHistory.setColorSchemeResources(R.color.color_theme)
        srlHistory.setOnRefreshListener(HistoricalRecordRefreshListener(this))

        // The adapter gets the view model as well as the shared list.
        adapter = HistoricalRecordAdapter(viewModel, videoFiles)
        rvHistory.layoutManager = LinearLayoutManager(activity)
        rvHistory.adapter = adapter
        // The empty layout is shown when videoFiles has no items.
        adapter?.setEmptyView(R.layout.item_download_empty)

        adapter?.setOnItemClickListener(HistoricalRecordItemClickListener(this))

        // The ids are registered before the listener is attached. Only these four row views send
        // clicks to the child click listener.
        adapter?.addChildClickViewIds(R.id.tvItemShare)
        adapter?.addChildClickViewIds(R.id.tvItemMore)
        adapter?.addChildClickViewIds(R.id.ivItemHistory)
        adapter?.addChildClickViewIds(R.id.tvItemDownload)
        adapter?.setOnItemChildClickListener(HistoricalRecordChildClickListener(this))
        adapter?.setOnItemLongClickListener(HistoricalRecordLongClickListener(this))

        // Storage permission is requested each time the view is created, not only once per
        // fragment.
        HistoricalRecordPermissionHelper.requestStoragePermission(this, context, true)
    }

    /**
     * 刷新历史记录列表并从数据库重新加载
     */
    fun reloadRecords(context: Context?) {
        // The spinner is stopped before the query starts, so it does not wait for the database
        // load to finish.
        srlHistory.isRefreshing = false
        DBHelper.init(context, "file.db", 1)
        viewModel.queryVideoAndPhotoFromDB(activity, true)
    }

    /**
     * 显示某条历史记录的操作菜单
     * 提供重命名、删除等操作选项
     */
    fun showItemPopupMenu(view: View, videoFileData: VideoFileData) {
        // The menu is anchored to the clicked view, aligned right and bottom.
        val popupMenu = PopupMenu(context, view, Gravity.RIGHT or Gravity.BOTTOM)
        popupMenu.menu.apply {
            add(R.string.str_rename)
            add(R.string.str_del)
        }
        popupMenu.setOnMenuItemClickListener { menuItem ->
            val title = menuItem.title
            // Items added with Menu.add(int) get no id of their own, so the chosen action is found
            // by comparing the title with the string resources.
            if (title == resources.getString(R.string.str_del)) {
                context?.let { ctx ->
                    val dia = CustomDialog(ctx, R.layout.dialog_choose)
                    val text = resources.getString(R.string.str_del_choose)
                    dia.findViewById<TextView>(R.id.tvTitle).text = text
                    dia.findViewById<TextView>(R.id.tvNo).setOnClickListener(CloseDialogListener(dia))
                    dia.findViewById<TextView>(R.id.tvYes)
                        .setOnClickListener(DeleteVideoListener(dia, videoFileData, ctx))
                    dia.show()
                }
                // This log event runs even when context is null and no dialog was shown.
                EventLogger.getInstance(activity).logEvent("DOWNLOADED_CLICK_DELET", "已下载点击删除")
            } else if (title == resources.getString(R.string.str_rename)) {
                context?.let { ctx ->
                    val dia = CustomDialog(ctx, R.layout.dialog_edit)
                    // The first element of the split fills the edit box. The whole list and the
                    // File are passed to RenameFileClickListener.
                    val lst = FileUtils.splitFileName(videoFileData.name)
                    val file = File(videoFileData.path)
                    dia.findViewById<EditText>(R.id.etContent).setText(lst[0])
                    dia.findViewById<EditText>(R.id.etContent).setSelectAllOnFocus(true)
                    dia.findViewById<TextView>(R.id.tvCancel).setOnClickListener(DismissCustomDialogClickListener(dia))
                    dia.findViewById<TextView>(R.id.tvOk).setOnClickListener(RenameFileClickListener(dia, videoFileData, lst, file, ctx))
                    dia.show()
                }
                EventLogger.getInstance(activity).logEvent("DOWNLOADED_CLICK_RENAME", "已下载点击重命名")
            }
            // Returning false reports the click as not consumed.
            false
        }
        popupMenu.show()
    }

    /**
     * 进入批量删除模式
     */
    fun enterBatchMode() {
        ivDownloadRecordBatchDelete.setImageResource(R.drawable.ic_download_delete_s)
        ivDownloadRecordBatchDeleteSelectAll.visibility = View.VISIBLE
        // The flag is changed before notifyDataSetChanged, so every row is rebound using the new
        // mode.
        adapter?.selectionMode = true
        adapter?.notifyDataSetChanged()
    }

    /**
     * 退出批量删除模式，清空选择
     */
    fun exitBatchMode() {
        ivDownloadRecordBatchDelete.setImageResource(R.drawable.ic_download_delete_n)
        ivDownloadRecordBatchDeleteSelectAll.visibility = View.GONE
        adapter?.selectionMode = false
        // The set and each item's isChecked flag are reset together so the two stay in step.
        selectedVideos.clear()
        videoFiles.forEach { it.isChecked = false }
        adapter?.notifyDataSetChanged()
    }

    /**
     * 查询适配器是否处于批量选择模式
     */
    fun isBatchMode(): Boolean {
        // Before onViewCreated creates the adapter, this reports that batch mode is off.
        return adapter?.selectionMode ?: false
    }

    /**
     * 停止下拉刷新动画
     */
    fun stopRefreshing() {
        srlHistory.isRefreshing = false
    }
}
