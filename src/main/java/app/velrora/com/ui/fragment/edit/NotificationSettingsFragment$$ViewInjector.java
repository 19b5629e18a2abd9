/*
 * Binds the views of NotificationSettingsFragment's layout to its fields and click handler, and
 * clears those fields again. inject looks up each view through the ButterKnife finder and casts it
 * into its field. It hooks eleven row views to the fragment's single onClick and groups three
 * views into arabicNotificationUI. reset nulls every field that inject set. The fragment calls
 * inject after inflating its view and reset when that view is destroyed.
 */
package app.velrora.com.ui.fragment.edit;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import app.velrora.com.R;

import butterknife.ButterKnife;

public class NotificationSettingsFragment$$ViewInjector {
  /**
   * Each findRequiredView fails instead of returning null when source has no view with the id, and
   * the quoted text names the field or method the view was wanted for. A view of the wrong type
   * fails at the cast instead. A layout edit that drops or renames one of these ids therefore
   * breaks inject at runtime.
   */
  public static void inject(ButterKnife.Finder finder, final NotificationSettingsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.languageSpinner, "field 'mUILanguageSpinner'");
    target.mUILanguageSpinner = (Spinner) view;
    view = finder.findRequiredView(source, R.id.arabic_notifications, "field 'mUICheckArabicNotification'");
    target.mUICheckArabicNotification = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.push_new_followers_checkbox, "field 'mUICheckPushFollowers'");
    target.mUICheckPushFollowers = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.push_new_likes_checkbox, "field 'mUICheckPushLikes'");
    target.mUICheckPushLikes = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.push_new_comments_checkbox, "field 'mUICheckPushComments'");
    target.mUICheckPushComments = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.push_new_echos_checkbox, "field 'mUICheckPushEchos'");
    target.mUICheckPushEchos = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.push_new_tags_checkbox, "field 'mUICheckPushTags'");
    target.mUICheckPushTags = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.email_new_followers_checkbox, "field 'mUICheckEmailFollowers'");
    target.mUICheckEmailFollowers = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.email_new_likes_checkbox, "field 'mUICheckEmailLikes'");
    target.mUICheckEmailLikes = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.email_new_comments_checkbox, "field 'mUICheckEmailComments'");
    target.mUICheckEmailComments = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.email_new_echos_checkbox, "field 'mUICheckEmailEchos'");
    target.mUICheckEmailEchos = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.email_new_tags_checkbox, "field 'mUICheckEmailTags'");
    target.mUICheckEmailTags = (CheckBox) view;
    // Every row below gets its own listener, but all of them forward to the same target.onClick,
    // which tells rows apart by the clicked view's id. A new row needs both a listener here and a
    // case in that switch.
    view = finder.findRequiredView(source, R.id.compation_container, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.push_new_followers, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.push_new_likes, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.push_new_comments, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.push_new_echos, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.push_new_tags, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.email_new_followers, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.email_new_likes, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.email_new_comments, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.email_new_echos, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.email_new_tags, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // compation_container is looked up a second time here, because it is both a click target and
    // one of the three views whose visibility the fragment switches together.
    target.arabicNotificationUI = ButterKnife.Finder.listOf(
      finder.findRequiredView(source, R.id.campaigns_and_competitions_header, "arabicNotificationUI"),
      finder.findRequiredView(source, R.id.campaigns_and_competitions_divider, "arabicNotificationUI"),
      finder.findRequiredView(source, R.id.compation_container, "arabicNotificationUI")
    );
  }

  /**
   * Nulls every view field set by inject, so the fragment holds no views after its view is
   * destroyed; the click listeners set by inject are not removed from the views.
   */
  public static void reset(NotificationSettingsFragment target) {
    target.mUILanguageSpinner = null;
    target.mUICheckArabicNotification = null;
    target.mUICheckPushFollowers = null;
    target.mUICheckPushLikes = null;
    target.mUICheckPushComments = null;
    target.mUICheckPushEchos = null;
    target.mUICheckPushTags = null;
    target.mUICheckEmailFollowers = null;
    target.mUICheckEmailLikes = null;
    target.mUICheckEmailComments = null;
    target.mUICheckEmailEchos = null;
    target.mUICheckEmailTags = null;
    target.arabicNotificationUI = null;
  }
}
