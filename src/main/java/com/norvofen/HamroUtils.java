package com.norvofen;

import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvofen.library.util.Utility;

/**
 * View helpers for the news reader rows.
 */
public class HamroUtils {

    /**
     * Sets the view's layout size from dp. For example, 320 x 180 dp at density 2.0 gives
     * 640 x 360 px.
     */
    public static void setViewSize(View view, int widthDp, int heightDp) {
        int width = Utility.dpToPx(view.getContext(), widthDp);
        int height = Utility.dpToPx(view.getContext(), heightDp);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * Shows HTML text (for example "by <font color='#e91e63'>A</font>") with its links clickable.
     */
    public static void setRichText(TextView textView, String html) {
        textView.setText(html == null ? null : Html.fromHtml(html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The YouTube thumbnail of a YouTube video URL, or null when the URL names no YouTube video.
     */
    public static String getVideoThumbnailUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        String videoId = Utility.extractYoutubeId(videoUrl);
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        return "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
    }
}
