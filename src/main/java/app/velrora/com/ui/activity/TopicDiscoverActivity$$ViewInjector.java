/*
 * Binds the pager and tab strip of a TopicDiscoverActivity after the superclass's own views have
 * been injected. findRequiredView throws when either id is absent. reset runs the superclass reset
 * first and then clears both fields.
 */
package app.velrora.com.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import app.velrora.com.R;

import butterknife.ButterKnife;

import com.caltebex.slidingtabstrip.SlidingTabLayout;

public class TopicDiscoverActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final app.velrora.com.ui.activity.TopicDiscoverActivity target, Object source) {
    PlayerAwareActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'tabs'");
    target.tabs = (SlidingTabLayout) view;
  }

  public static void reset(app.velrora.com.ui.activity.TopicDiscoverActivity target) {
    PlayerAwareActivity$$ViewInjector.reset(target);
    target.pager = null;
    target.tabs = null;
  }
}
