/*
 * Exercises the introduction-article screens and the volunteering screens, each opened through
 * HomeTest helpers and fed by scripted replies. An intent that a list starts is caught with
 * started and handed to open, so each details screen is built from the exact intent its list
 * produced. The search screens are checked for what they send as the title filter. The details
 * screens are checked for their request parameters, texts and video controls.
 */
package com.obrinia.seven.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obrinia.seven.R;
import com.obrinia.seven.activity.home.SpiritedActivity;
import com.obrinia.seven.activity.home.SpiritedDetailsActivity;
import com.obrinia.seven.activity.home.SpiritedSearchActivity;
import com.obrinia.seven.activity.home.VideoPlayActivity;
import com.obrinia.seven.activity.home.introduce.IntroduceActivity;
import com.obrinia.seven.activity.home.introduce.IntroduceDetailsActivity;
import com.obrinia.seven.activity.home.introduce.IntroduceSearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 7: introduction articles and their search, volunteering and its search. */
public class ArticlesTest extends HomeTest {

    @Test
    public void articlesRefreshLoadMoreAndOpenTheirDetailsWithTheVideo() {
        IntroduceActivity articles = open(IntroduceActivity.class);
        waitFor(() -> rows(list(articles)) == 10);
        // With false the pull is a load-more: the second introduce request asks for page 2 and the
        // list grows from 10 to 20.
        pull(articles.findViewById(R.id.smartrefreshlayout), false);
        assertEquals("2", requests("/api/article/introduce", 2).get(1).params.get("pageNum"));
        waitFor(() -> list(articles).getAdapter().getItemCount() == 20);
        row(list(articles), 0).performClick();
        // The details intent is kept before the search tap so the details screen can be opened
        // from it later.
        Intent details = started();
        assertStarted(IntroduceDetailsActivity.class, details);
        articles.findViewById(R.id.laySearch).performClick();
        assertStarted(IntroduceSearchActivity.class, started());

        IntroduceDetailsActivity article = open(IntroduceDetailsActivity.class, details);
        // Row 0 carries article id 1, passed on as articleIds.
        assertEquals("1", requests("/api/article/info", 1).get(0).params.get("articleIds"));
        // tv_num is waited on as the sign that the info reply has been applied.
        waitFor(() -> text(article, R.id.tv_num).equals("12"));
        assertEquals("介绍 1", text(article, R.id.tv_title));
        View play = article.findViewById(R.id.iv_play_video);
        assertEquals(View.VISIBLE, play.getVisibility());
        // Playing reveals the inline player and closing hides it with GONE, so the article screen
        // stays open throughout.
        play.performClick();
        assertEquals(View.VISIBLE, article.findViewById(R.id.rl_player).getVisibility());
        article.findViewById(R.id.tv_close_video).performClick();
        assertEquals(View.GONE, article.findViewById(R.id.rl_player).getVisibility());
    }

    @Test
    public void articleSearchRefusesAnEmptyKeywordAndSearchesByTitle() {
        IntroduceSearchActivity search = open(IntroduceSearchActivity.class);
        // The opening list request carries no title filter.
        assertNull(requests("/api/article/introduce", 1).get(0).params.get("title"));
        waitFor(() -> rows(list(search)) == 10);
        // With an empty keyword the tap only shows a toast, and the request count stays at one.
        search.findViewById(R.id.tvSearch).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.requests("/api/article/introduce").size());

        ((EditText) search.findViewById(R.id.etSearch)).setText("介绍 3");
        search.findViewById(R.id.tvSearch).performClick();
        // The second request carries the typed text as its title.
        assertEquals("介绍 3", requests("/api/article/introduce", 2).get(1).params.get("title"));
    }

    @Test
    public void volunteeringListsSearchesAndShowsAnEntryWithItsVideo() {
        // Volunteering lists the user's own entries, so it needs a logged-in user.
        logIn();
        SpiritedActivity mine = open(SpiritedActivity.class);
        waitFor(() -> rows(list(mine)) == 3);
        assertEquals("公益课堂：把书法带进乡村学校", text(mine, R.id.tv_into));
        mine.findViewById(R.id.laySearch).performClick();
        assertStarted(SpiritedSearchActivity.class, started());
        row(list(mine), 0).performClick();
        Intent entry = started();
        // Row 0 passes its entry id 1.
        assertEquals("1", entry.getStringExtra("id"));

        SpiritedSearchActivity search = open(SpiritedSearchActivity.class);
        ((EditText) search.findViewById(R.id.etSearch)).setText("公益");
        search.findViewById(R.id.tvSearch).performClick();
        // The search sends the typed text as title on the second myvolunteer request.
        assertEquals("公益", requests("/api/volunteer/myvolunteer", 2).get(1).params.get("title"));
        waitFor(() -> rows(list(search)) == 3);

        SpiritedDetailsActivity details = open(SpiritedDetailsActivity.class, entry);
        assertEquals("1", requests("/api/volunteer/info", 1).get(0).params.get("volunteerIds"));
        waitFor(() -> text(details, R.id.tv_title).equals("公益活动 1"));
        assertEquals("100.0", text(details, R.id.tv_price));
        // With no images the banner is hidden. Play starts VideoPlayActivity instead of an inline
        // player, unlike the article details.
        assertEquals(View.GONE, details.findViewById(R.id.banner).getVisibility());
        details.findViewById(R.id.iv_play_video).performClick();
        assertStarted(VideoPlayActivity.class, started());
    }
}
