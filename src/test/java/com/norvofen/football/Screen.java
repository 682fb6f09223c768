package com.norvofen.football;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test-side helpers: screenshot of an activity window and a dump of its visible TextViews. */
public final class Screen {
    private Screen() {}

    /** Draws the activity's decor view into a bitmap and writes it as PNG. Returns the bitmap. */
    public static Bitmap capture(Activity activity, File png) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Bitmap.compress failed");
            }
        }
        return bitmap;
    }

    /** Number of distinct pixel colours: 1 means a blank image. */
    public static int distinctColours(Bitmap bitmap) {
        java.util.HashSet<Integer> colours = new java.util.HashSet<>();
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                colours.add(bitmap.getPixel(x, y));
            }
        }
        return colours.size();
    }

    /** Texts of all TextViews that are shown (visible, with visible ancestors), in tree order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    public static void writeTexts(List<String> texts, File file) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), (String.join("\n", texts) + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
