package unnamed;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.neptune.NeptuneEndPoint;
import org.neptune.server.NeptuneServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Not a test: the README's start command; prints what the app's start did. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context app = AppContext.getContext();
        NeptuneServer server = new NeptuneServer();
        NeptuneEndPoint.serverUrlFormat = "http://127.0.0.1:" + server.start(0);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        bolts.Task.delay(1000).waitForCompletion(); // the start work runs a second later
        for (int i = 0; i < 600 && !SharedPrefs.contains(app, "rm_cf", "remote_m_vc_core"); i++) {
            Thread.sleep(50);
        }
        server.stop();
        System.out.println("activation: ACT=" + SharedPrefs.getBoolean(app, "easybundle_pref", "ACT")
                + "\nupdate queue: " + SharedPrefs.getStringList(app, "AppUpdate", "apps")
                + "\ndownloads: " + DownloadManager.entries.size());
        DownloadManager.entries.forEach((id, e) -> System.out.println(e.url + " -> " + e.fileName + ": " + e.status));
        System.out.println("profile: " + app.getSharedPreferences("rm_cf", Context.MODE_PRIVATE).getAll());
    }
}
