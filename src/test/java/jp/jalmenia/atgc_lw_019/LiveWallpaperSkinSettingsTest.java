/*
 * Checks the settings activity under Robolectric. It must use the wallpaper's shared preferences
 * name, and the entry keyed Preference3 must be a PreferenceScreen with a title from resources and
 * a two-line summary. Clicking that row must start a view intent for the summary's second line,
 * and must start nothing when that line has no http. Every test gets a fresh activity from open(),
 * and WallpaperExample reuses the static click helper.
 */
package jp.jalmenia.atgc_lw_019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSkinSettingsTest {
    private LiveWallpaperSkinSettings activity;
    private Preference link;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(LiveWallpaperSkinSettings.class).setup().get();
        // The lookup runs after setup, so the preferences are already inflated; findPreference
        // gives null for an unknown key, which would fail every test.
        link = activity.findPreference("Preference3");
    }

    @Test
    public void opensThePreferenceListWithTheLinkFromTheResources() {
        assertEquals(LiveWallpaperSkin.SHARED_PREFS_NAME, activity.getPreferenceManager().getSharedPreferencesName());
        assertEquals(PreferenceScreen.class, link.getClass());
        assertEquals(activity.getString(R.string.set_url), link.getTitle());
        // The first line is a name and the second a URL; the click test expects the text after the
        // newline to become the opened address.
        assertEquals("Example Company\nhttp://www.example.com/", link.getSummary());
    }

    @Test
    public void clickOnTheLinkOpensTheUrlOfTheSummarysSecondLine() {
        click();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://www.example.com/"), intent.getData());
        // assertEquals on the flags means NEW_TASK is the only flag set, not merely one of
        // several.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void summaryWithoutHttpOpensNothing() {
        // Only the summary changes, so the test expects the address to be taken from the summary
        // as it stands when clicked.
        link.setSummary("Example Company\nwww.example.com");
        click();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private void click() {
        click(activity, link);
    }

    /** Clicks the preference's row in the list, as a finger does. */
    static void click(LiveWallpaperSkinSettings activity, Preference preference) {
        // The click goes through the ListView, so the activity's item click handling runs as on a
        // device. Rows are matched by identity, and a preference nested under another screen is
        // not a top-level row, so it gets no click and raises no error.
        ListView list = activity.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) {
                // No view and an id of 0 are passed; only the position picks the row.
                list.performItemClick(null, i, 0);
            }
        }
    }
}
