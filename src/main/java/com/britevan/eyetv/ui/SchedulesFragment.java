/*
 * Lists the box's recording schedules. initializeUi registers a callback for the SCHEDULE_GET_LIST
 * result before it asks ScheduleHelper for the list, so the reply always finds a listener. The
 * callback then fills the list or shows the empty message. onPause calls
 * ScheduleHelper.disposable, and a tap hands the row's schedule bean to the schedule editor.
 */
package com.britevan.eyetv.ui;

import android.support.annotation.Nullable;
import android.view.View;

import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.callback.CallbackManager;
import com.britevan.eyetv.utils.callback.CallbackType;
import com.britevan.eyetv.utils.callback.IGlobalCallback;
import com.britevan.eyetv.utils.schedule.ScheduleBean;
import com.britevan.eyetv.utils.schedule.ScheduleHelper;

import java.util.List;

/**
 * The hub's schedules page: the box's schedules, polled while it shows. A tap edits one.
 */
public class SchedulesFragment extends BasicFragment implements StdList.OnClickListener
{
    /**
     * Created in initializeUi before the request is made, because the callback writes into it.
     */
    private StdList mList;

    public SchedulesFragment()
    {
        super(R.layout.activity_schedule_recording_list);
    }

    @Override
    public void initializeUi()
    {
        super.initializeUi();
        mList = new StdList(getActivity(), new SubviewLookup(this), R.id.schedule_listview, this);
        // Registered before getScheduleList so that a reply arriving at once is not missed; a null
        // or empty list shows the empty message instead of rows.
        CallbackManager.getInstance().addCallback(CallbackType.SCHEDULE_GET_LIST, new IGlobalCallback<List<ListItem>>()
        {
            @Override
            public void executeCallback(@Nullable List<ListItem> list)
            {
                if ((list == null) || list.isEmpty())
                    mList.setupEmptyListFlat(R.string.empty_status_msg_recs);
                else
                    mList.setupStdList(list, 1, 0);
            }
        });
        ScheduleHelper.getScheduleList();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Ends the helper's work when the page leaves the screen; getScheduleList is called again
        // only from initializeUi.
        ScheduleHelper.disposable();
    }

    @Override
    public void onItemClicked(ListItem item, View view)
    {
        // the empty message has no bean
        if (item.getExtraObject() == null)
            return;
        // The bean is handed over through a static call before the editor activity starts, since
        // the start passes no bundle.
        ScheduleRecordingAddActivity.Fragment.editScheduleRecording((ScheduleBean) item.getExtraObject());
        // the page, whose polling stops meanwhile, is rebuilt on return
        Globals.setForceReloadFragment(true);
        ActivityUtils.startActivity(getActivity(), ScheduleRecordingAddActivity.class, null, 0);
    }

    @Override
    public boolean onItemLongClick(ListItem item, View view, int position, long id)
    {
        return false;
    }
}
