package com.evrivo.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.evrivo.core.data.FavoritesManager;
import com.evrivo.core.data.HistoryManager;
import com.evrivo.core.loadbase.BaseManager;
import com.evrivo.noreg.oxford.base_5322.english_arabic.TranslateActivity;
import com.evrivo.noreg.oxford.base_5322.english_arabic.settings.SettingsGeneralActivity;
import com.evrivo.sound.SoundEngine;
import com.evrivo.translation.builder.BaseBuilder;
import com.evrivo.wrappers.engine.JNIEngine;
import com.evrivo.wrappers.morphology.JNIMorphoData;
import com.torvibex.exfiles.ExFileManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The application's core, shared by all screens: the open bases, the managers and the helper tasks.
public class Launcher {
    /** Catalogue ids of the words base (in the expansion file) and of the morphology base. */
    static final String WORDS_BASE_ID = "5382";
    static final String MORPHOLOGY_BASE_ID = "morpho_en";

    public Context context;
    /** The activity attached last. */
    public Activity activity;
    final Object lock = new Object();

    /** Told on the main thread, through LauncherIndexedTask, when a long engine task is done. */
    interface ProgressHandler {
        void update(int offset, int length, int size);
    }

    /** Puts a newer words base left in storage in place of the old one. */
    interface Updater {
        void apply();
    }

    ProgressHandler progressHandler;
    Updater updater;

    /** Answers onError() when a dictionary task fails. */
    public interface ErrorHandler {
        void onError();
    }

    private Handler handler;
    private ExecutorService worker;
    private Dictionary dictionary;
    private DictManager dictManager;
    private HistoryManager historyManager;
    private SoundEngine soundEngine;
    private BroadcastReceiver soundReceiver;
    private ProductInfo productInfo;
    private DrawableManager drawableManager;
    private TranslateActivity translateActivity;
    private ErrorHandler errorHandler;
    private MessageHandler messageHandler;
    /** The tab activity's handler of the licence check: 200 makes it build the tabs again. */
    private Handler tabsHandler;
    private RegistrationState registrationState = RegistrationState.regDemo;
    /** Message 2's object of a failed open, shown when an activity attaches. */
    private Object pendingError;

    public void init(Application application) {
        context = application;
        handler = new Handler(Looper.getMainLooper());
        worker = Executors.newSingleThreadExecutor();
        SharedPreferences preferences = Utils.getPreferences(context);
        ClientState.setFontSize(preferences.getInt("font_size", 153));
        ClientState.setBaseStorage(preferences.getInt(BaseManager.KEY_BASE_STORAGE, ClientState.getBaseStorage()));
        ClientState.setSoundStorage(preferences.getInt(BaseManager.KEY_SOUND_STORAGE, ClientState.getSoundStorage()));
        SettingsGeneralActivity.loadTextScales(context);
        StorageOptions.determineStorageOptions();
        errorHandler = new ErrorHandler() {
            @Override
            public void onError() {
                handler.post(new LauncherFinishTask(Launcher.this));
            }
        };
        progressHandler = new ProgressHandler() {
            @Override
            public void update(int offset, int length, int size) {
                Log.i("Launcher", "full-text index loaded (" + size + " bytes)");
            }
        };
        updater = new Updater() {
            @Override
            public void apply() {
                new UpdateBase(context).apply();
            }
        };
        openWordsBase();
        historyManager = new HistoryManager(context);
        new FavoritesManager(context).prepareFavorites();
        soundEngine = new SoundEngine(context, dictManager);
        soundEngine.updateSounds(handler);
        // The sound settings send this after sound bases are deleted or a download is acknowledged.
        soundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                soundEngine.updateSounds(handler);
            }
        };
        context.registerReceiver(soundReceiver, new IntentFilter("com.evrivo.noreg.oxford.base_5322.english_arabic.ACTION_DOWNLOAD_REMOVE"));
        if (dictManager != null) {
            productInfo = new ProductInfo(context, dictManager);
        }
        drawableManager = new DrawableManager(context);
    }

    /** Opens the words base, with the morphology base when it is installed. */
    private void openWordsBase() {
        String path = null;
        try {
            BaseManager.Base base = BaseManager.getInstance(context).findBase(WORDS_BASE_ID);
            path = base.getEnginePath(context);
            long offset = new ExFileManager(context).getBaseOffset(WORDS_BASE_ID);
            JNIEngine engine = new JNIEngine();
            engine.open(path, base.name, StartThread.getStoragePath(context, ClientState.getBaseStorage()), offset);
            DictManager manager = new DictManager(engine);
            dictionary = new Dictionary(context, engine, openMorphology(), manager);
            dictManager = manager;
        } catch (Exception e) {
            Log.e("Launcher", "the words base did not open", e);
            dictionary = null;
            // Code 0: the base is not found; else the engine's own words.
            showError(path == null || !new File(path).exists() || e.getMessage() == null ? Integer.valueOf(0) : e.getMessage());
        }
    }

    private JNIMorphoData openMorphology() {
        BaseManager.Base base = BaseManager.getInstance(context).findBase(MORPHOLOGY_BASE_ID);
        if (base == null || !base.isInstalled(context)) {
            return null;
        }
        JNIMorphoData morphology = new JNIMorphoData();
        try {
            morphology.open(base.getEnginePath(context), base.name, 0);
            return morphology;
        } catch (SDCExeption e) {
            Log.e("Launcher", "the morphology base did not open: " + e.getError());
            return null;
        }
    }

    /** Shows message 2 through the attached activity's MessageHandler, or keeps it for the next attach. */
    private void showError(Object error) {
        if (messageHandler != null) {
            messageHandler.obtainMessage(2, error).sendToTarget();
        } else {
            pendingError = error;
        }
    }

    public Launcher attach(Activity activity) {
        this.activity = activity;
        messageHandler = new MessageHandler(this, activity);
        if (dictionary != null) {
            synchronized (dictionary.engine) {
                dictionary.engine.setHandler(messageHandler);
            }
        }
        if (pendingError != null) {
            showError(pendingError);
            pendingError = null;
        }
        return this;
    }

    public void release() {
        synchronized (lock) {
            if (dictionary != null) {
                dictionary.close();
                dictionary = null;
            }
        }
        soundEngine.releaseAll();
        context.unregisterReceiver(soundReceiver);
        drawableManager.thread.quit();
        worker.shutdown();
        ResourceServer.shutdownAll();
    }

    /** The words base dictionary, or null when it could not be opened. */
    public final Dictionary getDictionary() {
        return dictionary;
    }

    public final DictManager getDictManager() {
        return dictManager;
    }

    public final HistoryManager getHistoryManager() {
        return historyManager;
    }

    public final ProductInfo getProductInfo() {
        return productInfo;
    }

    public final SoundEngine getSoundEngine() {
        return soundEngine;
    }

    public final DrawableManager getDrawableManager() {
        return drawableManager;
    }

    public final TranslateActivity getTranslateActivity() {
        return translateActivity;
    }

    public final void setTranslateActivity(TranslateActivity activity) {
        translateActivity = activity;
    }

    public final ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /** A handler of the main thread. */
    public final Handler getHandler() {
        return handler;
    }

    /** Built-in help pages are shipped in the assets' help folder. */
    public final boolean isHelpAvailable() {
        try {
            String[] pages = context.getAssets().list("help");
            return pages != null && pages.length > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** Builds the article off the UI thread (BuilderTask) and hands it to the translate screen. */
    public final void buildTranslation(BaseBuilder builder) {
        new BuilderTask(this).execute(new BaseBuilder[] {builder});
    }

    /** Runs the licence check (LicenseTask) and posts its result (200, 201) to handler. */
    public final void checkLicense(Handler handler, boolean force) {
        tabsHandler = handler;
        new LicenseTask(this, force).execute(new Handler[] {handler});
    }

    public final void onFontSizeChanged() {
        if (translateActivity != null) {
            translateActivity.refreshTranslation();
        }
    }

    /**
     * A newer words base was put in place: open it and build the tabs again. The close, the reopen
     * and the tabs' rebuild (message 200) run together on the main thread, so no screen reads the closed base.
     */
    public final void onUpdated() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (dictionary != null) {
                        dictionary.close();
                    }
                    openWordsBase();
                    if (dictionary != null && messageHandler != null) {
                        dictionary.engine.setHandler(messageHandler);
                    }
                }
                if (tabsHandler != null) {
                    tabsHandler.dispatchMessage(Message.obtain(tabsHandler, 200));
                }
            }
        });
    }

    /** Stores the state the check found; the tabs must update when it changed or the check was forced. */
    public final boolean onLicenseChecked(boolean licensed, boolean force) {
        RegistrationState state = licensed ? RegistrationState.regOk : RegistrationState.regDemo;
        boolean changed = state != registrationState;
        registrationState = state;
        return changed || force;
    }

    /** Hands data that the engine sent (message 1) back to it on the worker, then reports it done. */
    public final void loadData(Dictionary dictionary, int offset, int length, byte[] data) {
        worker.execute(new LoadRunnable(this, dictionary, data, offset, length));
        worker.execute(new Runnable() {
            @Override
            public void run() {
                handler.post(new LauncherIndexedTask(Launcher.this, offset, length, data.length));
            }
        });
    }

    /** Makes and caches the flag icons of the directions on its own thread. */
    public static final class DrawableManager {
        final Map<Integer, BitmapDrawable> cache = new HashMap<Integer, BitmapDrawable>();
        private final Context context;
        final HandlerThread thread = new HandlerThread("drawables");
        private final Handler handler;

        DrawableManager(Context context) {
            this.context = context;
            thread.start();
            handler = new DrawableCacheHandler(this, thread.getLooper());
        }

        BitmapDrawable createDrawable(int flagId) {
            BitmapDrawable drawable = cache.get(flagId);
            if (drawable == null) {
                drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), flagId));
            }
            return drawable;
        }

        /** Answers replyTo with message 1 whose obj is the drawable of the flag resource. */
        public final void requestDrawable(int flagId, Messenger replyTo) {
            Message message = handler.obtainMessage(0, flagId, 0);
            message.replyTo = replyTo;
            handler.sendMessage(message);
        }
    }
}
