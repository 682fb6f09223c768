package com.norvofen.football;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import com.norvofen.library.util.TempObjectCache;
import com.norvofen.news.model.CollectionResponseNewsItem;
import com.norvofen.news.service.NewsStore;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (surefire's default includes do not match the name): the "start" command runs it with
 * JUnitCore. With the backend stand-in up, it starts the application and the manifest's launcher
 * activity (or -Dstart.activity with -Dstart.extras=k=v,...), lets the app settle, and writes
 * target/start/screen.png and target/start/screen.txt (the visible texts).
 */
@RunWith(BackendRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application " + app.getClass().getName() + ", backend " + BackendRunner.server().getBaseUrl());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty()) {
            launch = new Intent().setComponent(new ComponentName(app, name));
            for (String pair : System.getProperty("start.extras", "").split(",(?=[\\w.]+=)")) {
                if (pair.contains("=")) {
                    String[] kv = pair.split("=", 2);
                    if (kv[1].matches("-?\\d+")) {
                        launch.putExtra(kv[0], Integer.parseInt(kv[1]));
                    } else if (kv[1].equals("true") || kv[1].equals("false")) {
                        launch.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
                    } else {
                        launch.putExtra(kv[0], kv[1]);
                    }
                }
            }
        }
        if (launch == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        // NewsDetailActivity pages through a list that the news list hands it in the app's memory
        // (TempObjectCache, under its news_list_key extra), which no intent can carry: leave there
        // what the news list would, the first page of news for the source extra as NewsStore loads it.
        String newsListKey = launch.getStringExtra("news_list_key");
        if (newsListKey != null) {
            String source = launch.getStringExtra("source");
            NewsStore.getInstance().loadNews(source, null, null);
            CollectionResponseNewsItem page = NewsStore.getInstance().getCachedNews(source, null);
            if (page != null) {
                TempObjectCache.getInstance().addObject(newsListKey, new ArrayList<>(page.getItems()));
            }
        }
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        Host.settle();
        File dir = new File(System.getProperty("start.out", "target/start"));
        Screen.capture(activity, new File(dir, "screen.png"));
        List<String> texts = Screen.visibleTexts(activity);
        Screen.writeTexts(texts, new File(dir, "screen.txt"));
        System.out.println("Started " + cls.getName());
        for (String t : texts) System.out.println("  " + t);
        System.out.println("Wrote " + new File(dir, "screen.png") + " and " + new File(dir, "screen.txt"));
    }
}
