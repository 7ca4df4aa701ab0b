/*
 * A row for a recording in progress, with its caption built once from the bean's channel, start
 * and length. The bean is also stored as the extra object. The pause button fires the
 * SCHEDULE_PAUSE_CLICK callback from CallbackManager with the bean's session.
 */
package com.britevan.eyetv.ui.controls.flat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.utils.callback.CallbackManager;
import com.britevan.eyetv.utils.callback.CallbackType;
import com.britevan.eyetv.utils.schedule.ScheduleRecordingBean;

/**
 * A recording the box runs for a schedule; its pause button asks to stop it
 * (SCHEDULE_PAUSE_CLICK with the session).
 */
public class FlatScheduleRecordingCurrent extends ListItem
{
    private final ScheduleRecordingBean mBean;

    public FlatScheduleRecordingCurrent(long id, ScheduleRecordingBean bean)
    {
        // bean must not be null; the parts are joined with two spaces, so channel 7, start 20:15
        // and 45 minutes give "7  20:15  45 min".
        super(id, bean.getChannel() + "  " + bean.getStart() + "  " + bean.getMin() + " min");
        mBean = bean;
        // Lets code that holds only the ListItem get the bean back through getExtraObject.
        setExtraObject(bean);
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.listitem_schedule_current, parent, false);
        ((TextView) view.findViewById(R.id.schedule_caption)).setText(getCaption());
        view.findViewById(R.id.schedule_pause).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View button)
            {
                // The callback is looked up at click time, so whichever one is registered when the
                // button is tapped receives the session.
                CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_PAUSE_CLICK).executeCallback(mBean.getSession());
            }
        });
        return view;
    }
}
