/*
 * Exercises football pieces outside any screen: the share image written through both FootBallUtil
 * classes, the top scorer list built from a stored match event value inside a bare
 * FragmentActivity, and NepaliTranslatableTextView's handling of language-tagged, null and styled
 * text.
 */
package com.norvofen.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.norvofen.football.fragments.TopScorerFragment;
import com.norvofen.football.ui.NepaliTranslatableTextView;
import com.norvofen.library.sync.KeyValueAdaptor;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Football parts that no screen of the start reaches: the share image, the top scorers, the translatable text view. */
@RunWith(BackendRunner.class)
public class FootballPartsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shareImageIsPrivateAndHandedOutByTheFileProvider() throws Exception {
        View screen = new View(app);
        // Laying out at 20 by 30 gives the view a size, so there is something to draw into the
        // image.
        screen.layout(0, 0, 20, 30);
        // The package's FootBallUtil and the ui package's FootBallUtil must give the same content
        // URI for the same private file, so the second call overwrites the first image.
        Uri[] uris = {FootBallUtil.getUriToShare(app, screen), com.norvofen.football.ui.FootBallUtil.getUriToShare(app, screen)};
        for (Uri uri : uris) {
            assertEquals("content://com.norvofen.football.fileprovider/share/FootBall-World.png", uri.toString());
        }
        try (InputStream image = app.openFileInput("FootBall-World.png")) {
            // 0x89 is the first byte of the PNG file signature.
            assertEquals(0x89, image.read()); // a PNG
        }
    }

    @Test
    public void topScorersShowTheirScoreOnTheirTeamsSide() throws Exception {
        // Match 1's scorers: team 2 with one goal and team 1 with two, stored before the fragment
        // reads them.
        new KeyValueAdaptor(app).put("match_event_2018_1", "{\"scorer\":[{\"team_id\":2,\"score\":1},{\"team_id\":1,\"score\":2}]}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, TopScorerFragment.newInstance(1)).commitNow();
        Host.settle();

        // Highest score first, each on its team's side with the ball beside it.
        ListView list = activity.findViewById(R.id.ListView01);
        // getView with no recycled view builds each row fresh; team 1's scorer with 2 goals comes
        // first, on the left side.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2", ((TextView) first.findViewById(R.id.comment1)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.icon1).getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        // Team 2's scorer sits on the right side, shown by comment2 and the right-hand ball icon.
        assertEquals("1", ((TextView) second.findViewById(R.id.comment2)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.icon1_right).getVisibility());
    }

    @Test
    public void translatableTextViewClearsOnNullAndKeepsSpans() {
        NepaliTranslatableTextView view = new NepaliTranslatableTextView(app);
        view.setText("en:Home,ne:होम");
        assertEquals("Home", view.getText().toString());
        // The cast picks the CharSequence overload, so null reaches the view's own setText and
        // leaves it empty.
        view.setText((CharSequence) null);
        assertEquals("", view.getText().toString());
        SpannableString styled = new SpannableString("Goal");
        // Style 1 is Typeface.BOLD; the span must survive setText.
        styled.setSpan(new StyleSpan(1), 0, 4, 0);
        view.setText(styled);
        assertTrue(view.getText() instanceof Spanned);
        assertEquals(1, ((Spanned) view.getText()).getSpans(0, 4, StyleSpan.class).length);
    }
}
