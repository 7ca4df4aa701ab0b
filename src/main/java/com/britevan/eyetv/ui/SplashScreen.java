/*
 * Launch screen that checks expiry, plays an entry animation, and on its end asks for four runtime
 * permissions through PermissionHelper, which calls back granted, denied or neverAskAgain. granted
 * initializes Globals and either opens the main activity with the back stack cleared or shows the
 * not-supported views. denied shows a hint, opens the app's settings page and finishes. On the
 * not-supported page, a button can send the device log on a worker thread. The OK button either
 * finishes or, after exactly five logo taps, asks for the permissions again.
 */
package com.britevan.eyetv.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.ui.tv.EyeTVMainTv;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.NetworkUtils;
import com.britevan.eyetv.utils.ThreadUtils;
import com.britevan.eyetv.utils.permisssion.IPermissionCallback;
import com.britevan.eyetv.utils.permisssion.PermissionHelper;
import com.evmero.utils.LogUtils;

public class SplashScreen extends BasicActivity implements IPermissionCallback
{
    // message status values
    private static final int MSG_SEND_SUCCESS = 1;
    private static final int MSG_SEND_FAILURE = 2;

    // data
    private PermissionHelper mPermissionHelper = null;

    /**
     * Written by the log-sending worker thread and read on the UI thread after the wait.
     */
    public int mMessageStatus = 0;

    /**
     * Counts logo taps since the last onResume. Only exactly 5 turns the OK button into a
     * permission request.
     */
    public int mignoreLimitClickCount = 0;

    //
    // Standard Activity Implementation
    //
    private static final String TAG = "SplashScreen";

    public SplashScreen()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mPermissionHelper = new PermissionHelper(this);
        mShowDialogs = false;
        Log.d(TAG, "/ onCreate ----->");
       
        // check if expired
        if (Feature.TimeLimit.isExpired())
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.manufacturer.example"));
            startActivity(intent);
            finish();
            
            return;
        }

        // When no splash is needed, the main activity is started right away. The rest of onCreate
        // still runs.
        if (false == Config.needsSplashScreen())
        {
                startMainActivity();            
        }

        setContentView(Config.isFlatUiEnabled() ? R.layout.splashscreen_flat : R.layout.splashscreen);

        // logo
        View logo = findViewById(R.id.device_logo);
        if (logo != null)
        {
            logo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ++mignoreLimitClickCount;
                }
            });
        }

        // ok button
        Button okButton = (Button)findViewById(R.id.button_ok);
        if (okButton != null)
        {
            okButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // For example, 5 taps and then OK requests the permissions again, while 4 or 6
                    // taps just finish.
                    if(5==mignoreLimitClickCount)
                    {
                        requestPermission();
                    }
                    else
                    {
                        finish();
                    }
                }
            });
        }

        // feedback button
        final Button buttonTellUs = (Button)findViewById(R.id.button_tell_us);
        if (buttonTellUs != null)
        {
            buttonTellUs.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    buttonTellUs.setEnabled(false);
                    // The log is sent off the UI thread. The UI thread then waits through
                    // ThreadUtils.join with 2000 before showing the result.
                    Thread workThread = new Thread() {
                        @Override
                        public void run() {
                            if (Log.sendDeviceLog()){
                                mMessageStatus = MSG_SEND_SUCCESS;
                            }else{
                                mMessageStatus = MSG_SEND_FAILURE;
                            }
                        }
                    };
                    workThread.start();
                    ThreadUtils.join(workThread, 2000);
                    // The failure text is shown only when the status equals MSG_SEND_FAILURE. Any
                    // other value, including the initial 0, shows the success text.
                    Toast.makeText(SplashScreen.this, mMessageStatus == MSG_SEND_FAILURE ? SplashScreen.this 
                            .getString(R.string.msg_sent_failure)  : SplashScreen.this 
                            .getString(R.string.msg_sent_success) , Toast.LENGTH_LONG).show();                   
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resetting here means taps made before the screen left the foreground do not count toward
        // the 5.
        mignoreLimitClickCount = 0;

        LinearLayout splash_screen_inner = (LinearLayout) findViewById(R.id.splash_screen_inner);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.hyperspace_jump);
        animation.setAnimationListener(new Animation.AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                LogUtils.debug(LogUtils.TAG, "SplashScreen--onResume  onAnimationEnd");
                Log.d(TAG, "/ isDeviceSupported ----->startMainActivity");
                // The permission request starts only after the animation ends, so each resume
                // replays the animation before asking.
                requestPermission();
            }
        });

        splash_screen_inner.startAnimation(animation);
        
    }

    protected void startMainActivity()
    {
        LogUtils.debug(LogUtils.TAG, "SplashScreen--startMainActivity");
        // The TV flag picks EyeTVMainTv or EyeTVMain. Either is started with the back stack
        // cleared, so the back button cannot return here.
        if (Feature.Debug.AppIsForTV)
            ActivityUtils.startActivityAndClearBackstack(this, EyeTVMainTv.class);
        else
        {
            ActivityUtils.startActivityAndClearBackstack(this, EyeTVMain.class);
        }
    }

    @Override
    public void onBackPressed()
    {
        this.finish();
    }
    

    private void requestPermission()
    {

        // All four permissions are requested in one call. The helper reports the result through
        // granted, denied or neverAskAgain.
        String[] permission = { Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION };
        
        mPermissionHelper.requestPermission(this, permission);
    }

    @Override
    public void granted(String permission)
    {
        // Globals.initialize runs on every granted callback, before the device support check.
        Globals.initialize();
        if(Config.isDeviceSupported())
        {
            // Clearing the flag makes a later onCreate take the early path at needsSplashScreen
            // and start the main activity at once.
            Config.setNeedsSplashScreen(false);
            startMainActivity();
        }
        else
        {
            // On unsupported devices, the welcome view is swapped for the not-supported message
            // and its buttons.
            ActivityUtils.showView(this, R.id.device_welcome, false);
            ActivityUtils.showView(this, R.id.device_not_supported, true);
            ActivityUtils.showView(this, R.id.device_not_supported_buttons, true);

            // The log button is shown only when the build is not dongled to a device and a network
            // connection exists.
            if (!Feature.DongledToDevice)
            {
                ActivityUtils.showView(this, R.id.button_tell_us, NetworkUtils.isConnected(getApplicationContext()));
            }
            else
            {
                ActivityUtils.showView(this, R.id.button_tell_us, false);
            }
        }
    }

    @Override
    public void denied(String permission)
    { 
        // tell the user the permissions are required and open the app settings screen
        Toast.makeText(this,
                String.format(getString(R.string.permission_require_hint), getString(R.string.app_name)),
                Toast.LENGTH_LONG).show();
        // The package: URI opens this app's details page in the system settings. resolveActivity
        // skips the launch when nothing can handle it, and the screen finishes either way.
        Uri packageUri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void neverAskAgain(String permission)
    {
               
    }
}
