/*
 * Shows the full details of one guide event on its own screen: the activity only hosts the inner
 * fragment in a simple container layout. When it builds its UI, the fragment takes the event's
 * fields from its arguments, else from the intent's extras, else from the global current guide
 * entry, and fills either the flat-UI layout or the classic one. Nothing is filled unless a global
 * current channel is set, since the channel name goes into the date line. The public static setup
 * helpers take any BasicFragment and skip each view the layout lacks, so one set of helpers serves
 * both layouts.
 */
package com.britevan.eyetv.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.R;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.swig.EPGEntry;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.utils.EPGUtils;
import com.britevan.eyetv.utils.FlatUiUtils;
import com.britevan.eyetv.utils.ScreenUtils;
import com.britevan.eyetv.utils.TextUtils;
import com.evmero.util.GlobalUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

///////////////////////////////////////////////////////////////////////////////
public class GuideDetailsActivity extends FragContainer
{
  ///////////////////////

  public GuideDetailsActivity() 
  { 
    // Hosts the inner Fragment class in the view with id fragment inside the simple container
    // layout.
    super(R.layout.act_simple_frag_container, 
        R.id.fragment, 
        Fragment.class); 
  }

  ///////////////////////////////////////////////////////////////////////////////
  public static class Fragment extends BasicFragment
  {
    /**
     * Keys under which callers pass event fields in the arguments or extras; the times are read as
     * doubles in seconds.
     */
    public static final String TITLE = "Title";
    public static final String DESCRIPTION = "LongDescription";
    public static final String DURATION = "DurationSeconds";
    public static final String STARTTIMEUTC = "StartTimeUTC";
    
    private static final String TAG = "GuideDetailsActivity";
    
    public Fragment()
    {
      // The layout is chosen once at construction, so the flat setting applies only to fragments
      // created after it changes.
      super(Config.isFlatUiEnabled() ? R.layout.frag_guide_and_recording_details_flat : R.layout.frag_guide_and_recording_details);
    }

    ///////////////////////
    @Override
    public void initializeUi()
    {
      super.initializeUi();
      
      EPGEntry      epgEntry   = Globals.getCurrentEpgEntry();
      Channel       epgChannel = Globals.getCurrentEpgChannel();
      
      // change top bar
      setTopBarCaption(R.string.details_navbar_title);
      setTopBarBackButtonVisible(true);
      
      String edit_title = getString(R.string.details_navbar_title);
      
      // The action bar shows the global entry's title, or the generic details caption when there
      // is no global entry.
      FlatUiUtils.updateFlatUiActionBar(this, true, false, (epgEntry != null ? epgEntry.getTitle() : edit_title), 3, null);
      
      // This screen only shows details, so the play, remove and preview controls are hidden in
      // either layout.
      LinearLayout buttons = (LinearLayout)findViewById(R.id.buttons);
      if(buttons != null)
      {
        buttons.setVisibility(View.GONE);
      }

      ImageView play_left_side_button = (ImageView) findViewById(R.id.preview_playbutton);
      if (play_left_side_button != null)
      {
        play_left_side_button.setVisibility(View.GONE);
      }
      
      ImageView play_thumbnail = (ImageView) findViewById(R.id.preview_real_thumbnail);
      if (play_thumbnail != null)
      {
        play_thumbnail.setVisibility(View.GONE);
      }
      
      // Without a current channel the text views keep their layout defaults, because the date line
      // needs the channel name.
      if (epgChannel != null)
      {
        String  epgTitle        = "";
        String  epgDescription  = "";
        String  epgShort        = "";
        int     epgCategory     = pglue.kEpgStoreEntryColor_Default;
        // Defaults of zero start time, zero duration, empty strings and the default category apply
        // to any field the chosen source does not supply.
        double  epgStartTime    = 0.0f;
        double  epgDuration     = 0.0f;
        
        Bundle b = getArguments();
        Intent i = getActivity().getIntent();
        
        // With neither arguments nor an intent, only the global entry can supply the fields.
        if (b == null &&  i == null){
        	
        	if (epgEntry != null){
        		
        		GlobalUtils.debug(GlobalUtils.TAG,"GuideDetailsActivity--initializeUi epgEntry ");
                epgStartTime    = epgEntry.getStartTimeUTC();
                epgDuration     = (epgEntry.getEndTimeUTC()-epgEntry.getStartTimeUTC());
                 
                epgTitle        = epgEntry.getTitle();
                epgDescription  = epgEntry.getLongDescription();
                epgShort        = epgEntry.getShortDescription();
                epgCategory     = epgEntry.getCategory();
        	}
        	
        	
        }else
        {
        	
        	
        	GlobalUtils.debug(GlobalUtils.TAG,"GuideDetailsActivity--initializeUi bundle ");
        	
          if (b != null || i != null)
          {
            // The fragment's arguments, else the intent's extras, take priority over the global
            // entry. The global entry is used only when there are neither.
            if (b == null)
              b = i.getExtras();
            // An extras bundle supplies no short description or category, so in that case the
            // description holds only the long text and the genre stays hidden.
            if (b == null && epgEntry != null)
            {
                epgStartTime    = epgEntry.getStartTimeUTC();
                epgDuration     = (epgEntry.getEndTimeUTC()-epgEntry.getStartTimeUTC());
                 
                epgTitle        = epgEntry.getTitle();
                epgDescription  = epgEntry.getLongDescription();
                epgShort        = epgEntry.getShortDescription();
                epgCategory     = epgEntry.getCategory();
            }
            else if (b != null)
            {
              // Missing keys give a zero time and duration, while a missing title or description
              // gives null.
              epgStartTime    = b.getDouble(STARTTIMEUTC, 0.0f);
              epgDuration     = b.getDouble(DURATION, 0.0f);
              epgTitle        = b.getString(TITLE);
              epgDescription  = b.getString(DESCRIPTION);
            }
          }
        }
        
        // The flat layout shows time and duration in one footer and sizes the preview area; the
        // classic layout has separate duration, date and title views.
        if (Config.isFlatUiEnabled())
        {
          setupLightFont(this);
          
          setupFlatButtons(this, false, false);
          setupFlatPreviewFooter(this, epgStartTime, epgDuration, epgChannel.getName(), false);
          setupFlatTitle(this, epgTitle);
          setupFlatPreview(this, false);
          
        }
        else
        {
          setupDuration(this, epgDuration);
          setupDate(this, epgStartTime, epgChannel.getName());
            
          setupTitle(this, epgTitle);
        }
        
        // Both layouts share the description and genre views.
        setupDescription(this, epgShort, epgDescription);
        setupGenre(this, epgCategory);
      }
    }  
    
    ///////////////////////

    public static void setupFlatButtons(BasicFragment fragment, boolean buttonPlayIsVisible, boolean buttonRemoveIsVisible)
    {
      // A null view means the current layout lacks that row, which is simply skipped.
      View linearLayout = fragment.findViewById(R.id.buttonplaylayout);
      if (linearLayout != null)
      {
        linearLayout.setVisibility(buttonPlayIsVisible ? View.VISIBLE : View.GONE);
      }
      
      linearLayout = fragment.findViewById(R.id.buttonremovelayout);
      if (linearLayout != null)
      {
        linearLayout.setVisibility(buttonRemoveIsVisible ? View.VISIBLE : View.GONE);
      }
    }
    
    ///////////////////////

    public static void setupFlatPreviewFooter(BasicFragment fragment, double dateAndTime, double duration, String channelName, boolean localRecording)
    {
      TextView textView = (TextView) fragment.findViewById(R.id.date_duration);
      if (textView != null)
      {
        // The cast drops any fraction of a second before formatting; for example, 3600.9 becomes
        // 3600.
        String durationStr = TextUtils.getFormattedStringFromSeconds((int) duration);
        
        textView.setText(durationStr);
      }
      textView = (TextView) fragment.findViewById(R.id.date_flat);
      if (textView != null)
      {
        // The cast applies to the seconds before they are multiplied, so 1.7 seconds becomes 1000
        // ms rather than 1700.
        Date date = new Date((long) dateAndTime * 1000);
        
        // Gives a 12-hour clock with an AM/PM marker; for example, 14:05 shows as 02:05 PM.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        
        // Builds the full localized date, the time, the separator string and the channel name,
        // joined by single spaces.
        String text = String.format("%s %s %s %s", DateFormat.getDateInstance(DateFormat.FULL).format(date), 
            dateFormat.format(date), 
            fragment.getString(R.string.seperator), 
            channelName);
        textView.setText(text);
      }
    }
    
    ///////////////////////
    
    public static void setupFlatTitle(BasicFragment fragment, String title)
    {
      TextView textView = (TextView) fragment.findViewById(R.id.title_flat);
      if (textView != null)
      {
        textView.setText(title);
      }
    }
    
    ///////////////////////
    
    public static void setupFlatPreview(BasicFragment fragment, boolean hasFocus)
    {
      View linearLayout = fragment.findViewById(R.id.preview_layout);
      if(linearLayout != null )
      {
        Rect rect = ScreenUtils.getVisibleScreenSize();
        // The preview height is a quarter of the longer screen side, so it stays the same in
        // either orientation; for example, 1920x1080 gives 480.
        int max = (rect.width() < rect.height() ? rect.height() : rect.width());
        max /= 4;
      
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, max);
        linearLayout.setLayoutParams(params);
      }
    }
    
    ///////////////////////
    
    public static void setupLightFont(BasicFragment fragment)
    {
      // Any of these may be null when the layout lacks the view; they are passed to the font
      // helper as found.
      TextView textDateFlat = (TextView)fragment.findViewById(R.id.date_flat);
      TextView titleFlat = (TextView)fragment.findViewById(R.id.title_flat);
      TextView description = (TextView)fragment.findViewById(R.id.description);
      TextView genrecaption = (TextView)fragment.findViewById(R.id.genrecaption);
      TextView genretext = (TextView)fragment.findViewById(R.id.genretext);
      
      FlatUiUtils.updateToLightFontEpgRecordingDetails(textDateFlat, titleFlat, description, genrecaption, genretext);
    }
    
    ///////////////////////

    public static void setupDuration(BasicFragment fragment, double duration)
    {
      TextView textView = (TextView) fragment.findViewById(R.id.duration);
      if (textView != null)
      {
        String durationStr = TextUtils.getFormattedStringFromSeconds((int) duration);
        
        textView.setText(durationStr);
      }
    }
    
    ///////////////////////

    
    public static void setupDate(BasicFragment fragment, double dateAndTime, String channelName)
    {
      TextView  text  = (TextView) fragment.findViewById(R.id.starttime);
      
      if(text != null)
      {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy hh:mm a");
        // SimpleDateFormat.format accepts a Number as milliseconds, so the seconds are scaled by
        // 1000 and keep their fraction.
        text.setText(format.format(dateAndTime * 1000) + ", " + channelName);
      }
    }
    
    ///////////////////////

    
    public static void setupTitle(BasicFragment fragment, String title)
    {
      TextView textView = (TextView) fragment.findViewById(R.id.title);
      if (textView != null)
      {
        textView.setText(TextUtils.getFormattedEpgString(title));
      }
    }
    
    ///////////////////////
    
    public static void setupDescription(BasicFragment fragment, String shortDesc, String description)
    {
      TextView textView = (TextView) fragment.findViewById(R.id.description);
      if (textView != null)
      {
        // A non-empty short text is separated from the long one by a blank line; for example, "A"
        // and "B" give "A\n\nB", while an empty short text gives just "B".
        if (shortDesc.length() > 0)
          shortDesc += "\n\n";
        
        if (description != null)
          shortDesc += description;
        
        textView.setText(TextUtils.getFormattedEpgString(shortDesc));
        // The view is hidden when both texts are empty.
        textView.setVisibility((shortDesc.length() > 0 ? View.VISIBLE : View.GONE));
      }     
    }

    ///////////////////////
    
    public static void setupGenre(BasicFragment fragment, int category)
    {
      TextView textViewCaption = (TextView) fragment.findViewById(R.id.genrecaption);
      TextView textView        = (TextView) fragment.findViewById(R.id.genretext);

      // Caption and value are shown or hidden together, so both views must exist.
      if (textViewCaption != null && textView != null)
      {
        // The default category stands for no genre, so both views are hidden rather than showing
        // an empty label.
        if (category != pglue.kEpgStoreEntryColor_Default)
        {
          textView.setText(fragment.getString(EPGUtils.getCategoryStringResource(category)));
          
          textViewCaption.setVisibility(View.VISIBLE);
          textView.setVisibility(View.VISIBLE);
        }
        else
        {
          textViewCaption.setVisibility(View.GONE);
          textView.setVisibility(View.GONE);
        }
      }     
    }    
  }
}
