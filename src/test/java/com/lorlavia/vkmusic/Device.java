package com.lorlavia.vkmusic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.lorlavia.vkmusic.player.NotificationPlayer_;
import com.lorlavia.vkmusic.player.VKAudioPlayer;
import com.lorlavia.vkmusic.player.download_service.DownloadAudioManager;
import com.lorlavia.vkmusic.ui.SplashActivity_;
import com.lorlavia.vkmusic.utils.AdsManager_;
import com.lorlavia.vkmusic.utils.AnalyticManager_;
import com.lorlavia.vkmusic.utils.OwnerUserManager_;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.VKUIHelper;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * Plays the device's and the sign-in service's part for the tests and the start: mounted storage,
 * media info for MediaPlayer sources, the replacement server (stubs/) as its own process, and the
 * SDK's login screen answering with the token that the server issues.
 * Test classes use it with @Config(application = App_.class) and @LazyApplication(ON), calling
 * prepare() in @Before so that storage is mounted before App_ starts.
 */
public final class Device {

    /** The phone's connection when the test began, kept while {@link #network} has it off. */
    private static NetworkInfo online;

    private Device() {
    }

    /** Mounted storage, media info, and a replacement server with freshly seeded state. */
    public static void prepare() throws Exception {
        newProcess();
        online = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs(ReflectionHelpers.getField(source, "dataSource")), 0));
        restartServer();
    }

    /**
     * Robolectric keeps static fields from one test to the next, while each test is a new install:
     * the app's singletons, its database helper, the event bus and the VK SDK (its app id, context
     * and cached token) start empty, as in a new process; frames run as usual.
     */
    static void newProcess() {
        OpenHelperManager.setHelper(null);
        for (Class<?> c : new Class<?>[]{OwnerUserManager_.class, AdsManager_.class, AnalyticManager_.class, NotificationPlayer_.class,
                VKAudioPlayer.class, DownloadAudioManager.class, EventBus.class, VKSdk.class, VKAccessToken.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) ReflectionHelpers.setStaticField(f, null);
            }
        }
        ReflectionHelpers.setStaticField(VKSdk.class, "sCurrentAppId", 0);
        ReflectionHelpers.setStaticField(VKUIHelper.class, "sApplicationContext", null);
        ShadowChoreographer.setPaused(false);
    }

    /** The length of a track as the device's decoder reads it from the file or URL (WAV here). */
    static int durationMs(String source) {
        try {
            AudioFileFormat format = source.startsWith("http")
                    ? AudioSystem.getAudioFileFormat(new URL(source)) : AudioSystem.getAudioFileFormat(new File(source));
            return (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
        } catch (Exception e) {
            return 180_000;
        }
    }

    static synchronized void restartServer() throws Exception {
        // Each Robolectric sandbox loads its own copy of this class: the servers are this JVM's child processes.
        for (ProcessHandle old : ProcessHandle.current().children().toArray(ProcessHandle[]::new)) {
            old.destroy();
            old.onExit().get();
        }
        String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp,
                "stubserver.VkStubServer", "stubs/data.json").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.equals("ready")) {
            System.out.println("server: " + line);
        }
        if (line == null) throw new IllegalStateException("the replacement server did not start");
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
    }

    /** Takes the phone offline, or brings back the connection it had. */
    static void network(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (online == null) online = cm.getActiveNetworkInfo();
        ((ShadowConnectivityManager) Shadow.extract(cm)).setActiveNetworkInfo(on ? online : null);
    }

    /** Launches the app's launcher activity as the home screen would. */
    public static SplashActivity_ launch() {
        return Robolectric.buildActivity(SplashActivity_.class).setup().get();
    }

    /** Logs in as {@link #signInViaVK} does; waits for the next screen and returns it. */
    public static Activity loginViaVK(SplashActivity_ splash) throws Exception {
        signInViaVK(splash);
        return nextActivity(splash);
    }

    /**
     * Taps "log in via VK", answers the SDK's login screen with the server's sign-in result and
     * hands that result back to the splash screen.
     */
    static void signInViaVK(SplashActivity_ splash) throws Exception {
        splash.findViewById(R.id.btnLoginViaVK_AS).performClick();
        ShadowActivity shadowSplash = Shadow.extract(splash);
        ShadowActivity.IntentForResult login = shadowSplash.getNextStartedActivityForResult();
        shadowSplash.getNextStartedActivity(); // the same login screen, in the list of all started ones
        VKServiceActivity vk = Robolectric.buildActivity(VKServiceActivity.class, login.intent).create().get();
        Intent webViewResult = new Intent().putExtra("extra-token-data", signIn());
        vk.onActivityResultPublic(login.requestCode, Activity.RESULT_OK, webViewResult);
        shadowSplash.receiveResult(login.intent, ((ShadowActivity) Shadow.extract(vk)).getResultCode(), ((ShadowActivity) Shadow.extract(vk)).getResultIntent());
    }

    /** The sign-in service: the part after '#' of the page the server redirects to. */
    static String signIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://oauth.vk.com/authorize?client_id=3682744"
                + "&scope=wall,friends,offline,audio,groups,status&redirect_uri=https://oauth.vk.com/blank.html"
                + "&display=mobile&v=5.52&response_type=token").openConnection();
        c.setInstanceFollowRedirects(false);
        String location = c.getHeaderField("Location");
        c.disconnect();
        return location.substring(location.indexOf('#') + 1);
    }

    /** Waits for the activity that `from` starts next, and creates it as the system would. */
    public static Activity nextActivity(Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = ((ShadowActivity) Shadow.extract(from)).getNextStartedActivity()) != null);
        return start(next[0]);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the UI thread, moving the clock on by the given time. */
    public static void idle(long ms) {
        ((ShadowLooper) Shadow.extract(Looper.getMainLooper())).idleFor(Duration.ofMillis(ms));
    }

    public static void idle() {
        ((ShadowLooper) Shadow.extract(Looper.getMainLooper())).idle();
    }

    /** Lets the UI thread and the network run until the condition holds (30 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Calls the replacement server directly, to see its state (not the app's way of calling it). */
    public static String api(String method, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.vk.com/method/" + method).openConnection();
        c.setDoOutput(true);
        String token = signIn().replaceAll(".*access_token=([^&]*).*", "$1");
        try (OutputStream body = c.getOutputStream()) {
            body.write(("v=5.52&access_token=" + token + "&" + params).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Draws the activity's window into target/screens/<name>.png. */
    public static void screenshot(Activity activity, String name) throws Exception {
        idle();
        android.view.View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        save(bitmap, name);
    }

    /** Like screenshot, with a popup or dialog window (when not null) drawn over the dimmed screen. */
    public static void shot(Activity activity, String name, android.view.View window) throws Exception {
        Device.idle(300);
        android.view.View decor = activity.getWindow().getDecorView();
        decor.jumpDrawablesToCurrentState(); // check marks drawn as set, not mid-animation
        if (window != null) window.jumpDrawablesToCurrentState();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (window != null) {
            canvas.drawColor(0x88000000);
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            if (at[0] == 0 && at[1] == 0) { // a dialog: centred
                at[0] = (bitmap.getWidth() - window.getWidth()) / 2;
                at[1] = (bitmap.getHeight() - window.getHeight()) / 2;
            }
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
        }
        save(bitmap, name);
    }

    static void save(Bitmap bitmap, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
