/*
 * Checks the two comment screens that the reader's comments button opens, against the server
 * started by AppTestBase. The first test follows one story: its comments start empty, a blank post
 * is ignored, and a written post appears with a date and the guest author. The second switches to
 * category 160101 from the side menu and checks that its comments page is cleaned before display,
 * and that a story without comments shows the no-comments text.
 */
package com.eric.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eric.news.activity.CommentsActivity;
import com.eric.news.activity.HomeActivity;
import com.eric.news.activity.NewsActivity;
import com.eric.news.activity.PkComments;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends AppTestBase {

	/**
	 * Robolectric records the started activity instead of launching it, so the returned Intent can
	 * be inspected and built by hand.
	 */
	private static Intent commentsIntent(NewsActivity reader) {
		reader.findViewById(R.id.button_comments).performClick();
		return shadowOf(reader).getNextStartedActivity();
	}

	/**
	 * onButtonClick opens the input dialog. The latest dialog is taken, the text is typed into its
	 * view, and the positive button is clicked.
	 */
	private static void post(CommentsActivity comments, String text) {
		comments.onButtonClick(null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void commentsAreListedAndAWrittenOneIsPosted() throws Exception {
		HomeActivity home = launchAndLoad();
		// Row 2 is the third story, whose url must reach the comments screen.
		Intent intent = commentsIntent(ReaderTest.openRow(home, 2));
		assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://tamil.example/cinema/story3.html", intent.getStringExtra("url"));
		final CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
		final TextView info = (TextView) comments.findViewById(R.id.comment_info);
		waitFor(() -> "Empty".equals(info.getText().toString()));
		final ListView list = (ListView) comments.findViewById(R.id.comment_list);
		// The title header counts as a list item, so a count of 1 means no comments.
		assertEquals(1, list.getCount()); // the title header alone

		post(comments, "");
		// The sleep gives any request from the blank post time to finish. waitFor(() -> true) then
		// runs the main looper once, so an unexpected row would show up.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals(1, list.getCount());

		post(comments, "நல்ல செய்தி");
		// 2 means the header plus the posted comment.
		waitFor(() -> list.getCount() == 2);
		assertEquals(View.GONE, info.getVisibility());
		// Position 1, because position 0 is the header.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("நல்ல செய்தி", ((TextView) row.findViewById(R.id.comment_content_tv)).getText().toString());
		String header = ((TextView) row.findViewById(R.id.comment_header_tv)).getText().toString();
		// Date and time, two tabs, then the author.
		assertTrue(header, header.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}\t\tby guest"));
	}

	@Test
	public void category160101ShowsTheCleanedCommentsPage() throws Exception {
		final HomeActivity home = launchAndLoad();
		shadowOf(home).clickMenuItem(android.R.id.home);
		GridView grid = (GridView) home.findViewById(R.id.menu_gridview);
		// With the 8 cells of the bundled menu (two two-cell headers, then Cinema, Sports,
		// Headlines, China), 8 - 2 = 6 is the Headlines cell.
		int headlines = grid.getAdapter().getCount() - 2;
		grid.performItemClick(grid.getAdapter().getView(headlines, null, grid), headlines, headlines);
		// Waits until the list has switched to the two stories of 160101.
		waitFor(() -> newsAdapter(home).getCount() == 2 && newsAdapter(home).getItem(0).getCid() == 160101);
		assertEquals("今日头条新闻", newsAdapter(home).getItem(0).getTitle());

		Intent intent = commentsIntent(ReaderTest.openRow(home, 0));
		// This category's comments open PkComments rather than CommentsActivity.
		assertEquals(PkComments.class.getName(), intent.getComponent().getClassName());
		final PkComments pk = Robolectric.buildActivity(PkComments.class, intent).setup().get();
		final ShadowWebView web = shadowOf((android.webkit.WebView) pk.findViewById(R.id.comments_wv));
		// The page arrives through loadDataWithBaseURL, so the test waits until its data holds the
		// comments heading.
		waitFor(() -> web.getLastLoadDataWithBaseURL().data.contains("网友评论"));
		String page = web.getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.startsWith("<h2  >今日头条新闻</h2><hr/><table ><tr><td><p>网友评论"));
		// Scripts, the source site's address and pre tags must all have been stripped.
		assertFalse(page, page.contains("script") || page.contains("www.6park.com") || page.contains("pre>"));

		// Row 1 has no comments, so its page must show the no-comments text.
		final PkComments none = Robolectric.buildActivity(PkComments.class,
				commentsIntent(ReaderTest.openRow(home, 1))).setup().get();
		final ShadowWebView noneWeb = shadowOf((android.webkit.WebView) none.findViewById(R.id.comments_wv));
		waitFor(() -> noneWeb.getLastLoadDataWithBaseURL().data.contains("暂无评论"));
	}
}
