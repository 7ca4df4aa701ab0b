/*
 * Sends schedule-recording commands to the current device's HTTP service on port 58080 and polls
 * it for schedule and recording lists. Outcomes are reported through CallbackManager callbacks and
 * toasts. Each public method first calls updateHost to refresh HOST, builds a request with
 * RxRestClient, does the work on the io scheduler and delivers results on the main thread. Every
 * subscription goes into the shared COMPOSITE_DISPOSABLE, so disposable() stops all pending
 * requests and both 10-second polls at once.
 */
package com.britevan.eyetv.utils.schedule;

import android.widget.Toast;

import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.devices.base.EyeTVDeviceNetwork;
import com.britevan.eyetv.ui.controls.ListItem;
import com.britevan.eyetv.ui.controls.flat.FlatScheduleRecordingCurrent;
import com.britevan.eyetv.utils.callback.CallbackManager;
import com.britevan.eyetv.utils.callback.CallbackType;
import com.britevan.eyetv.utils.net.rxjava.RxRestClient;
import com.evmero.sharedprefrence.RouteSharedPrefrence;
import com.evmero.util.GlobalUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScheduleHelper {

    private static final String TAG = "ScheduleHelper";
    /**
     * Starts from the stored route host and is overwritten by updateHost whenever a current device
     * exists. If none exists, the last value stays in use.
     */
    private static String HOST = RouteSharedPrefrence.HOST + ":58080";

    public static final String TIME_RECORD = "/timerecord";
    public static final String DEL_INFO = "/DelInfo";
    public static final String RSTATUS = "/rstatus";
    public static final String RLIST = "/RList";

    /**
     * Holds every subscription made here, including the endless polls, which run until cleared or
     * until they fail.
     */
    private static final CompositeDisposable COMPOSITE_DISPOSABLE = new CompositeDisposable();

    /**
     * clear() disposes the held subscriptions but leaves the container usable, so later calls can
     * add new ones.
     */
    public static void disposable() {
        COMPOSITE_DISPOSABLE.clear();
    }

    /**
     * Each string in params is posted as a separate raw body to the time-record path. An empty
     * list sends nothing and completes at once, and it still shows the success toast because
     * recordSize is 0, not 1.
     */
    public static void addSchedules(final List<String> params) {
        updateHost();
        final int recordSize = params.size();
        // One-element array so the anonymous callbacks can set the flag, since locals captured by
        // anonymous classes cannot be reassigned.
        final boolean[] conflict = { false };
        Disposable disposable = Observable.fromArray(params.toArray(new String[params.size()]))
                .flatMap(new Function<String, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(String s) throws Exception {
                        GlobalUtils.debug(TAG, "apply: param = " + s);

                        return RxRestClient.builder()
                                .url("http://" + HOST + TIME_RECORD)
                                .raw(s)
                                .build()
                                .post();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String result) throws Exception {
                                   GlobalUtils.debug(TAG, "--addSchedules --accept: result = " + result);
                                   // The popup is hidden on every reply, not only the last one.
                                   CallbackManager.getInstance().getCallback(CallbackType.POPUP_HIDE).executeCallback(null);
                                   // With one record, success is judged from the reply text. With
                                   // several, the completion action shows one success toast
                                   // instead, unless a reply was a conflict. A conflict toast can
                                   // appear once per reply.
                                   if (result.contains("successful") && recordSize == 1) {
                                       Toast.makeText(EyeTVApp.getAppContext(), "Add successful.", Toast.LENGTH_SHORT).show();
                                   } else if (result.contains("conflict")) {
                                       conflict[0] = true;
                                       Toast.makeText(EyeTVApp.getAppContext(), "The device has schedule recording during this time period，you can postpone the start of schedule recording .", Toast.LENGTH_SHORT).show();
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                CallbackManager.getInstance().getCallback(CallbackType.POPUP_HIDE).executeCallback(null);
                                Toast.makeText(EyeTVApp.getAppContext(), "Add schedule failed.", Toast.LENGTH_SHORT).show();
                                GlobalUtils.debug(TAG, "--addSchedules --accept: throwable = " + throwable.toString());
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                if (recordSize != 1 && !conflict[0]) {
                                    Toast.makeText(EyeTVApp.getAppContext(), "Add successful.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
        // Registered so that disposable() can cancel posts still in flight.
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    public static void deleteSchedules(String flag) {
        updateHost();
        // Body format is "RListFlag:<flag>" followed by CRLF, e.g. "RListFlag:3\r\n" for flag "3".
        String raw = new StringBuilder()
                .append("RListFlag:" + flag)
                .append("\r\n")
                .toString();
        // SCHEDULE_DELETE receives true for any reply, whatever its text, and false only when the
        // request fails.
        Disposable disposable = RxRestClient.builder()
                .url("http://" + HOST + DEL_INFO)
                .raw(raw)
                .build()
                .post()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String result) throws Exception {
                                   GlobalUtils.debug(TAG, "--deleteSchedules --accept: result = " + result);
                                   CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_DELETE).executeCallback(true);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_DELETE).executeCallback(false);
                                GlobalUtils.debug(TAG, "--deleteSchedules --accept: throwable = " + throwable.getMessage());
                            }
                        });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    /**
     * Posts a command for the given session to the time-record path. The body opens with CRLF,
     * carries a Session line and a RecordParams line ending in '#', and closes with a blank line.
     * The reply text is only logged. SCHEDULE_PAUSE gets true from the completion action and false
     * from the error handler, and since the two are exclusive the callback fires once.
     */
    public static void pauseSchedules(String session) {
        updateHost();
        String raw = new StringBuilder()
                .append("\r\n")
                .append("Session:" + session)
                .append("\r\n")
                .append("RecordParams:{\"RecordCmd\":2,\"Type\":3}#")
                .append("\r\n\r\n")
                .toString();
        Disposable disposable = RxRestClient.builder()
                .url("http://" + HOST + TIME_RECORD)
                .raw(raw)
                .build()
                .post()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String result) throws Exception {
                                   GlobalUtils.debug(TAG, "--pauseSchedules --accept: result = " + result);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_PAUSE).executeCallback(false);
                                GlobalUtils.debug(TAG, "--pauseSchedules --accept: throwable = " + throwable.getMessage());
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_PAUSE).executeCallback(true);
                            }
                        });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    /**
     * Polls the RList path at once and then every 10 seconds until the composite is cleared. Each
     * reply is turned into ScheduleBean objects and then into ListItem rows for SCHEDULE_GET_LIST.
     * Each call starts a further, independent poll alongside any already running.
     */
    public static void getScheduleList() {
        updateHost();
        Disposable disposable = Observable.interval(0, 10, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Long aLong) throws Exception {
                        return RxRestClient.builder()
                                .url("http://" + HOST + RLIST)
                                .build()
                                .get();
                    }
                })
                .map(new Function<String, List<ScheduleBean>>() {
                    @Override
                    public List<ScheduleBean> apply(String s) throws Exception {
                        GlobalUtils.debug(GlobalUtils.TAG, TAG + "--getScheduleList --map result = " + s);
                        // A parse failure surfaces as an error and ends the poll just as a request
                        // error does.
                        return ScheduleRecordingUtils.parseScheduleBeanArray(s);
                    }
                })
                .map(new Function<List<ScheduleBean>, List<ListItem>>() {
                    @Override
                    public List<ListItem> apply(List<ScheduleBean> scheduleBeans) throws Exception {
                        GlobalUtils.debug(GlobalUtils.TAG, TAG + "--getScheduleList --map ScheduleBean List = " + scheduleBeans.size());
                        return ScheduleRecordingUtils.parseScheduleList(scheduleBeans);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ListItem>>() {
                               @Override
                               public void accept(List<ListItem> item) throws Exception {
                                   GlobalUtils.debug(GlobalUtils.TAG, TAG + "--getScheduleList --accept: item = " + item.size());
                                   CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_GET_LIST).executeCallback(item);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                GlobalUtils.debug(GlobalUtils.TAG, TAG + "--getScheduleList --accept: throwable = " + throwable.getMessage());
                                CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_GET_LIST).executeCallback(null);
                            }
                        });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    /**
     * Follows the same polling pattern as getScheduleList against the rstatus path, producing
     * FlatScheduleRecordingCurrent entries for SCHEDULE_GET_RECORD_LIST.
     */
    public static void getScheduleRecordingList() {
        updateHost();
        Disposable disposable = Observable.interval(0, 10, TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .flatMap(new Function<Long, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Long aLong) throws Exception {
                        return RxRestClient.builder()
                                .url("http://" + HOST + RSTATUS)
                                .build()
                                .get();
                    }
                })
                .map(new Function<String, List<ScheduleRecordingBean>>() {
                    @Override
                    public List<ScheduleRecordingBean> apply(String s) throws Exception {
                        GlobalUtils.debug(GlobalUtils.TAG, TAG + "--getScheduleRecordingList --map result = " + s);
                        return ScheduleRecordingUtils.parseScheduleRecordingBeanArray(s);
                    }
                })
                .map(new Function<List<ScheduleRecordingBean>, List<FlatScheduleRecordingCurrent>>() {
                    @Override
                    public List<FlatScheduleRecordingCurrent> apply(List<ScheduleRecordingBean> scheduleRecordingBeans) throws Exception {
                        return ScheduleRecordingUtils.parseScheduleRecordingList(scheduleRecordingBeans);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<FlatScheduleRecordingCurrent>>() {
                               @Override
                               public void accept(List<FlatScheduleRecordingCurrent> result) throws Exception {
                                   GlobalUtils.debug(GlobalUtils.TAG, TAG + "--getScheduleRecordingList --accept: result = " + result.size());
                                   CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_GET_RECORD_LIST).executeCallback(result);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                GlobalUtils.debug(GlobalUtils.TAG, TAG + "--getScheduleRecordingList --accept: throwable = " + throwable.getMessage());
                                CallbackManager.getInstance().getCallback(CallbackType.SCHEDULE_GET_RECORD_LIST).executeCallback(null);
                            }
                        });
        COMPOSITE_DISPOSABLE.add(disposable);
    }

    /**
     * Rebuilds HOST as the current device's address followed by ":58080", the host:port form used
     * in every URL here. With no current device, HOST keeps its previous value.
     */
    private static void updateHost() {
        EyeTVDevice currentDevice = Globals.getCurrentDevice();
        if (currentDevice != null) {
            HOST = EyeTVDeviceNetwork.getAddress(currentDevice) + ":58080";
        }
    }

}
