/*
 * Runs the exit-ads sync end to end against an HTTP server started in this JVM on the host and
 * port of the ads_server string, answering from the stubs/ads-server directory by default. Each
 * sync starts FirstActivity, whose sync writes JSON lists and icons under .Glauncherads on
 * external storage. Tests poll those files through await, with helpers that return null while a
 * file is missing or unparsable. The cases are a first sync then a catalogue version bump, no
 * network, exit lists that grow, shrink or reorder, apps missing from the catalogue or lacking an
 * icon, and download names that climb out of apps.
 */
package com.fentario.photo.clock.livewallpaper.exit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.fentario.photo.clock.livewallpaper.FirstActivity;
import com.fentario.photo.clock.livewallpaper.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exit-ads sync against the ads server's stand-in (stubs/ads-server), served in this JVM on the
 * loopback address of the ads_server setting. {@link #served} replaces single documents by path.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsSyncTaskTest {
    /**
     * Resolved against the directory the tests run in.
     */
    public static final File STUB = new File("stubs/ads-server");
    public static final String ICONS = "/exitpage_launcher/webp_exit_launcher/";
    public static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private static HttpServer server;

    public static void serve() throws Exception {
        URI uri = URI.create(RuntimeEnvironment.getApplication().getString(R.string.ads_server));
        // A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            File f = new File(STUB, path);
            // A served entry wins over the stub file; with neither, the path gets a 404.
            byte[] body = served.containsKey(path) ? served.get(path) : f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            // A length of −1 tells HttpServer no body follows.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @After
    public void stop() {
        stopServer();
    }

    public static void stopServer() {
        // Stopping with delay 0 frees the port at once, and clearing served leaves the next test
        // with the stub files alone.
        if (server != null) server.stop(0);
        server = null;
        served.clear();
    }

    public static File local(String name) {
        // Everything the sync stores sits under .Glauncherads, so local("") is that folder itself.
        return new File(Environment.getExternalStorageDirectory(), ".Glauncherads/" + name);
    }

    /** The entries of a stored list ("all_ads", "exit_ads" or "main_ads"), or null while it is not (fully) written. */
    public static JSONArray stored(String file, String key) {
        try {
            return new JSONObject(new String(Files.readAllBytes(local(file).toPath()))).getJSONArray(key);
        } catch (Exception e) {
            // Any failure, a half-written file included, reads as null so await simply polls
            // again.
            return null;
        }
    }

    /** The stored app numbers of "exit_ads" or "main_ads", or null while appsnumbers.txt is not (fully) written. */
    static String numbers(String key) {
        try {
            return new JSONObject(new String(bytes(local("appsnumbers.txt")))).getJSONObject(key).getString("app_numbers");
        } catch (Exception e) {
            return null;
        }
    }

    public static String names(String file, String key) throws Exception {
        JSONArray a = stored(file, key);
        StringBuilder s = new StringBuilder();
        // Joins the entries' "app" names with commas; a missing list gives null rather than an
        // empty string.
        for (int i = 0; a != null && i < a.length(); i++) s.append(i > 0 ? "," : "").append(a.getJSONObject(i).getString("app"));
        return a == null ? null : s.toString();
    }

    /** Waits (idling the main looper) until the condition holds; the sync writes its files on threads of its own. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Up to 200 tries 50 ms apart, about ten seconds, idling the main looper so callbacks
        // posted to it run; the final assert fails the test if the condition never held.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    /** Starts the app as the launcher does; FirstActivity starts the sync, which calls it back once the exit ads are updated. */
    public static void sync() throws Exception {
        // Only create() is needed, and the ad-ready flag is what shows the sync has finished.
        Robolectric.buildActivity(FirstActivity.class).create();
        await(FirstActivity::isAdReady);
    }

    static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    @Test
    public void firstSyncStoresTheServersAdsAndASecondWithAHigherVersionRefreshesThem() throws Exception {
        serve();
        sync();
        // Six exit ads and three main ads, named from the stub catalogue, plus both number lists
        // written.
        await(() -> "Stand-in App 1,Stand-in App 2,Stand-in App 3,Stand-in App 4,Stand-in App 5,Stand-in App 6".equals(names("exitAds.txt", "exit_ads"))
                && "Stand-in App 1,Stand-in App 2,Stand-in App 3".equals(names("mainAds.txt", "main_ads"))
                && stored("allapps.txt", "all_ads") != null && numbers("main_ads") != null);
        JSONObject second = stored("exitAds.txt", "exit_ads").getJSONObject(1);
        assertEquals("market://details?id=com.example.standin.app2", second.getString("packgename"));
        assertEquals(local("apps/2.webp").getAbsolutePath(), second.getString("apppath"));
        // Each downloaded icon is a byte-for-byte copy of the stub's.
        for (int i = 1; i <= 6; i++) assertArrayEquals(bytes(new File(STUB, ICONS + i + ".webp")), bytes(local("apps/" + i + ".webp")));
        assertEquals("1,2,3,4,5,6", numbers("exit_ads"));
        assertEquals("1,2,3", numbers("main_ads"));

        // The server's catalogue goes to version 2, with a new icon (version 2) for app 2.
        served.put("/appsversion.json", new String(bytes(new File(STUB, "appsversion.json")))
                .replace("{\"number\":1}", "{\"number\":2}").replace("App 2\",\"version\":1", "App 2\",\"version\":2").getBytes());
        // With the edited catalogue, where only the catalogue version and app 2's version go from
        // 1 to 2, app 2's icon is served with 3.webp's bytes so a refresh shows in the file.
        served.put(ICONS + "2.webp", bytes(new File(STUB, ICONS + "3.webp")));
        sync();
        await(() -> new String(bytes(local("allapps.txt"))).contains("{\"number\":2}")
                && stored("exitAds.txt", "exit_ads").getJSONObject(1).getInt("version") == 2);
        // App 2's icon was fetched again, while app 1, whose version did not change, keeps its
        // own.
        assertArrayEquals(bytes(new File(STUB, ICONS + "3.webp")), bytes(local("apps/2.webp")));
        assertArrayEquals(bytes(new File(STUB, ICONS + "1.webp")), bytes(local("apps/1.webp")));
    }

    @Test
    public void withNoNetworkNothingChanges() throws Exception {
        serve();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the task is run directly on this thread.
        shadowOf(cm).setActiveNetworkInfo(null);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).create().get();
        new AdsSyncTask(RuntimeEnvironment.getApplication(), first).run();
        // Nothing is written, not even the folder, and the ad flag stays off.
        assertFalse(local("").exists());
        assertFalse(FirstActivity.isAdReady());
    }

    @Test
    public void mergeFollowsTheServerListWhenItGrowsShrinksOrKeepsItsLength() throws Exception {
        serve();
        // Each pair is the server's exit list and the order expected on disk: the same length,
        // longer, shorter, and with a new app first.
        String[][] steps = {{"1,2,3", "1,2,3"}, {"1,2,3,4,5", "1,2,3,4,5"}, {"5,4", "5,4"}, {"6,1", "6,1"}};
        for (String[] step : steps) {
            served.put("/appsnumbers.json", ("{\"exit_ads\":{\"app_numbers\":\"" + step[0] + "\"},\"main_ads\":{\"app_numbers\":\"1,2,3\"}}").getBytes());
            sync();
            // Traced for "5,4": ",5,4" turns each comma into a comma plus the name prefix, and
            // dropping the leading comma leaves the names of apps 5 and 4.
            final String want = ("," + step[1]).replace(",", ",Stand-in App ").substring(1);
            await(() -> want.equals(names("exitAds.txt", "exit_ads")) && step[0].equals(numbers("exit_ads")));
            JSONArray exit = stored("exitAds.txt", "exit_ads");
            // Every stored entry points at an icon file that exists.
            for (int i = 0; i < exit.length(); i++) assertTrue(new File(exit.getJSONObject(i).getString("apppath")).isFile());
        }
        // Main ads follow their own list, which stayed 1,2,3 throughout.
        assertEquals("Stand-in App 1,Stand-in App 2,Stand-in App 3", names("mainAds.txt", "main_ads"));
    }

    @Test
    public void anAppTheCatalogueLacksOrWhoseIconFailsWaitsForALaterSync() throws Exception {
        serve();
        served.put("/appsnumbers.json", "{\"exit_ads\":{\"app_numbers\":\"1,7,2\"},\"main_ads\":{\"app_numbers\":\"1,2,3\"}}".getBytes());
        sync();
        // App 7 is not in the catalogue yet, so only apps 1 and 2 are stored, in that order.
        await(() -> "Stand-in App 1,Stand-in App 2".equals(names("exitAds.txt", "exit_ads")));

        // The catalogue (version 2) gets app 7, whose icon the server doesn't have yet.
        served.put("/appsversion.json", new String(bytes(new File(STUB, "appsversion.json"))).replace("{\"number\":1}", "{\"number\":2}")
                .replace("]}", ",{\"packgename\":\"market://details?id=com.example.standin.app7\",\"img\":\"7\",\"app\":\"Stand-in App 7\",\"version\":1}]}").getBytes());
        sync();
        // App 7 now takes its place in the list, yet no icon file is written for it because the
        // server answers 404.
        await(() -> "Stand-in App 1,Stand-in App 7,Stand-in App 2".equals(names("exitAds.txt", "exit_ads")) && "1,7,2".equals(numbers("exit_ads")));
        assertFalse(local("apps/7.webp").exists());

        served.put(ICONS + "7.webp", bytes(new File(STUB, ICONS + "3.webp")));
        sync();
        await(() -> {
            JSONArray exit = stored("exitAds.txt", "exit_ads");
            // The entry at index 1 is app 7, which gains an apppath once its icon has downloaded.
            return local("apps/7.webp").isFile() && exit != null && exit.getJSONObject(1).has("apppath");
        });
        assertArrayEquals(bytes(new File(STUB, ICONS + "3.webp")), bytes(local("apps/7.webp")));
    }

    @Test
    public void downloadFileRefusesANameThatLeavesApps() throws Exception {
        serve();
        AdsSyncTask task = new AdsSyncTask(RuntimeEnvironment.getApplication(), null);
        // downloadFile is private, so it is reached by reflection with a URL and a file name.
        Method download = AdsSyncTask.class.getDeclaredMethod("downloadFile", String.class, String.class);
        download.setAccessible(true);
        String url = RuntimeEnvironment.getApplication().getString(R.string.ads_server) + ICONS + "1.webp";
        assertNull(download.invoke(task, url, "../1.webp"));
        // apps2 shares the prefix apps, so this case catches a check that compares path strings by
        // prefix alone.
        assertNull(download.invoke(task, url, "../apps2/1.webp"));
        assertFalse(local("1.webp").exists());
        assertFalse(local("apps2").exists());
        // A plain name lands in apps, and the method returns that file's absolute path.
        assertEquals(local("apps/1.webp").getAbsolutePath(), download.invoke(task, url, "1.webp"));
    }
}
