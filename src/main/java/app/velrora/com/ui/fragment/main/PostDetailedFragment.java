/*
 * Shows one post and its comments in a single list, with an options menu of actions on the post
 * and a popup menu of actions on each comment. Two loaders fill a shared adapter: one loads the
 * post data and one loads the comments. The post result also decides which options menu items are
 * visible, so the post loader's callback invalidates the options menu when it finishes. Post and
 * comment actions run as requests through a SpiceManager that is started in onStart and stopped in
 * onStop. Their listeners flip the local status flags on success and then refresh the adapter, the
 * options menu or the popup. Flag and delete actions first show a yes/no dialog, and the dialog's
 * request code routes the answer back through onPositiveButtonClicked. For comment actions, the
 * chosen comment is held in a field between the dialog and the request. The access token and post
 * id are read in onAttach, and every loader and request depends on them.
 */
package app.velrora.com.ui.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Toast;

import app.velrora.com.R;
import app.velrora.com.ui.adapter.PostDetailAdapter;
import app.velrora.com.util.UIUtil;
import app.velrora.com.util.Util;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.caltebex.network.beans.SowtJsonBaseBean;
import com.caltebex.network.loader.ErrorAwareLoader;
import com.caltebex.network.ui.MultiStateAbsFragment;
import com.caltebex.network.ui.MultiStateAbsFragmentWithLoader;
import com.caltebex.network.util.LoaderErrorAwareHelper;
import com.velrora.api.loader.PostCommentsLoader;
import com.velrora.api.loader.SinglePostLoader;
import com.velrora.api.model.Comment;
import com.velrora.api.model.Post;
import com.velrora.api.model.PostComments;
import com.velrora.api.model.SinglePost;
import com.velrora.api.pref.UserPrefUtil;
import com.velrora.api.robospice.SowtSpiceService;
import com.velrora.api.robospice.request.CommentDeleteRequest;
import com.velrora.api.robospice.request.CommentFlagRequest;
import com.velrora.api.robospice.request.CommentLikeRequest;
import com.velrora.api.robospice.request.PostAddToPlaylistRequest;
import com.velrora.api.robospice.request.PostDeletePostRequest;
import com.velrora.api.robospice.request.PostEchoUnEchoRequest;
import com.velrora.api.robospice.request.PostFlagPostRequest;
import com.velrora.api.robospice.request.PostLikeUnLikeRequest;
import com.velrora.api.util.StringUtils;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A list fragment with loaders that also receives confirm-dialog button callbacks and clicks from
 * the comment overflow buttons the adapter wires to it; the list, loading and error states come
 * from the multi-state base class, which is told the tracked loaders through getLoaderIds.
 */
public class PostDetailedFragment extends MultiStateAbsFragmentWithLoader implements
        ISimpleDialogListener, View.OnClickListener {

    /**
     * Target request code for the "delete comment" confirmation dialog; onPositiveButtonClicked
     * maps it to doDeleteComment and onNegativeButtonClicked clears the pending comment, so it
     * must stay distinct from the other three dialog codes (1, 2 and 4).
     */
    private static final int                                                        REQUEST_DELETE_COMMENT     = 3;

    /**
     * Target request code for the "flag comment" confirmation dialog, routed to doFlagComment on
     * Yes and to clearing the pending comment on No.
     */
    private static final int                                                        REQUEST_FLAG_COMMENT       = 4;

    /**
     * Popup for the most recently clicked comment overflow button, replaced on each click; null
     * until the first click, which is why onStop checks it, and comment listeners dismiss or
     * rebuild it while it still shows their comment.
     */
    private PopupMenu                                                               mOverflowMenu;

    /**
     * Logged-in user's token, read once in onAttach and passed to both loaders and to every post
     * and comment request.
     */
    private String                                                                  accessToken;

    /**
     * Runs all post and comment action requests; it is started with the activity in onStart and
     * asked to stop in onStop, so requests are issued only while the fragment is started.
     */
    private SpiceManager                                                            spiceManager               = new SpiceManager(
                                                                                                                       SowtSpiceService.class);

    /**
     * Request code matched in onActivityResult; a RESULT_OK answer with this code reloads the
     * comments. Within this class it is only compared, never used to start anything.
     */
    public static final int                                                         REQUEST_CODE_NEW_COMMENT   = 345;

    /**
     * Simple class name, for use as a log or fragment tag.
     */
    public static final String                                                      TAG                        = PostDetailedFragment.class
                                                                                                                       .getSimpleName();

    /**
     * Bundle key under which getArgs stores the post id and onAttach reads it back.
     */
    private static final String                                                     ARGS_POST_ID               = "post_id";

    /**
     * Single adapter behind the list; it holds the post and its comments, is created in
     * onActivityCreated, and is updated and notified by both loader callbacks and by every
     * listener that changes visible state.
     */
    private PostDetailAdapter                                                       adapter;

    /**
     * Latest post result, null before the first load; the options menu, the share text and all
     * post actions read it, and the post listeners change its Post in place so the screen reflects
     * a new like, echo, playlist or flag state without reloading.
     */
    private SinglePost                                                              mSinglePost;

    /**
     * Latest comments result as delivered by the comments loader, kept even when it is null or
     * reports a failed status.
     */
    private PostComments                                                            comments;

    /**
     * Id of the post being shown, taken from the arguments in onAttach; it is used by both loaders
     * and by the like, playlist, delete and flag requests, while doEchoRequest uses a local
     * variable of the same name instead.
     */
    private String                                                                  postId;

    // comments loader id, post data loader id
    private static final int[]                                                      LOADER_IDS                 = {
            2, 1                                                                   };

    /**
     * Id of the comments loader; it must match the first entry of LOADER_IDS and is also used by
     * onActivityResult to restart that loader.
     */
    private static final int                                                        POST_COMMENTS_LOADER_ID    = 2;

    /**
     * Id of the post data loader; it must match the second entry of LOADER_IDS.
     */
    private static final int                                                        POST_DATA_LOADER_ID        = 1;

    /**
     * Target request code for the "delete post" confirmation dialog, routed to doDeleteRequest
     * when Yes is clicked.
     */
    private static final int                                                        REQUEST_CODE_DELETE        = 1;

    /**
     * Target request code for the "flag post" confirmation dialog, routed to doFlagRequest when
     * Yes is clicked.
     */
    private static final int                                                        REQUEST_CODE_FLAG          = 2;

    /**
     * Comment chosen from a popup for flagging or deleting, held while the confirmation dialog is
     * open; it is set just before the dialog is shown, and cleared on No, when the dialog cannot
     * be shown, and right after the delete request is sent.
     */
    private Comment                                                                 selectedCommentForDeletionOrFlagging;
    
    /**
     * Comment whose popup is currently open, or null once that popup is dismissed; listeners
     * compare against it by identity to decide whether to dismiss the popup or refresh its items.
     */
    private Comment currentDisplayedCommentInOverflowMenu;

    // ////////////////////////////Loader///////////////////////////////////////

    private LoaderManager.LoaderCallbacks<SinglePost> mSinglePostLoaderCallbacks = new LoaderManager.LoaderCallbacks<SinglePost>() {

                                                                                    // Creates the post data loader; it ignores id and
                                                                                    // args and relies on postId and accessToken, which
                                                                                    // onAttach sets before onResume calls initLoader.
                                                                                    @Override
                                                                                    public Loader<SinglePost> onCreateLoader(
                                                                                            int id,
                                                                                            Bundle args) {
                                                                                        // The second argument is passed as null; the post to
                                                                                        // load and the credentials come from the fields.
                                                                                        return new SinglePostLoader(
                                                                                                getActivity(),
                                                                                                null,
                                                                                                postId,
                                                                                                accessToken);
                                                                                    }

                                                                                    // Receives the post result on the main thread; this
                                                                                    // runs on first load, and again after the fragment
                                                                                    // comes back when initLoader reuses a loader that
                                                                                    // already holds data.
                                                                                    @Override
                                                                                    public void onLoadFinished(
                                                                                            Loader<SinglePost> loader,
                                                                                            SinglePost data) {
                                                                                        // Skipped while detached, because getActivity()
                                                                                        // would then be null and the options menu could not
                                                                                        // be invalidated.
                                                                                        if (isAdded()) {
                                                                                            // Stored even when null or unsuccessful, so that
                                                                                            // onCreateOptionsMenu then hides every post action.
                                                                                            mSinglePost = data;
                                                                                            // Only a successful result carrying a post replaces
                                                                                            // the adapter's post; otherwise the list keeps what
                                                                                            // it showed before.
                                                                                            if (mSinglePost != null
                                                                                                    && mSinglePost
                                                                                                            .isStatus()
                                                                                                    && mSinglePost
                                                                                                            .getPost() != null) {
                                                                                                adapter.setPost(mSinglePost
                                                                                                        .getPost());
                                                                                                adapter.notifyDataSetChanged();
                                                                                            }
                                                                                            // Passes this loader's outcome to the shared helper,
                                                                                            // which updates this multi-state fragment's status
                                                                                            // from the error-aware loader.
                                                                                            LoaderErrorAwareHelper
                                                                                                    .updateSingleLoaderStatus(
                                                                                                            PostDetailedFragment.this,
                                                                                                            (ErrorAwareLoader) loader);
                                                                                            // onCreateOptionsMenu decides item visibility and
                                                                                            // labels from mSinglePost, so the menu is rebuilt
                                                                                            // after every post result.
                                                                                            getActivity()
                                                                                                    .supportInvalidateOptionsMenu();
                                                                                        }
                                                                                    }

                                                                                    // Nothing is held from the loader's data beyond the
                                                                                    // stored fields, so a reset needs no cleanup here.
                                                                                    @Override
                                                                                    public void onLoaderReset(
                                                                                            Loader<SinglePost> loader) {
                                                                                    }
                                                                                };

    private LoaderManager.LoaderCallbacks<PostComments> mPostCommentLoaderCallbacks = new LoaderManager.LoaderCallbacks<PostComments>() {

                                                                                        // Creates the comments loader for the same post and
                                                                                        // token; the id and args are ignored here as well.
                                                                                        @Override
                                                                                        public Loader<PostComments> onCreateLoader(
                                                                                                int id,
                                                                                                Bundle args) {
                                                                                            // As with the post loader, the second argument is
                                                                                            // null and postId and accessToken come from the
                                                                                            // fields.
                                                                                            return new PostCommentsLoader(
                                                                                                    getActivity(),
                                                                                                    null,
                                                                                                    postId,
                                                                                                    accessToken);
                                                                                        }

                                                                                        // Receives the comments result; unlike the post
                                                                                        // callback, it does not touch the options menu.
                                                                                        @Override
                                                                                        public void onLoadFinished(
                                                                                                Loader<PostComments> loader,
                                                                                                PostComments data) {
                                                                                            // Stored as delivered, including null or failed
                                                                                            // results.
                                                                                            comments = data;
                                                                                            // The adapter's comment list is replaced only when
                                                                                            // the result succeeded and carries a non-null list;
                                                                                            // a failed reload leaves the old comments on screen.
                                                                                            if (comments != null
                                                                                                    && comments
                                                                                                            .isStatus()
                                                                                                    && comments
                                                                                                            .getComments() != null) {
                                                                                                // Hands the new comment list to the adapter, which
                                                                                                // shows it below the post after the notify.
                                                                                                adapter.setComments(comments
                                                                                                        .getComments());
                                                                                                adapter.notifyDataSetChanged();
                                                                                            }
                                                                                            // Reports the comments loader's state to the same
                                                                                            // helper, so the multi-state UI reflects both loads.
                                                                                            LoaderErrorAwareHelper
                                                                                                    .updateSingleLoaderStatus(
                                                                                                            PostDetailedFragment.this,
                                                                                                            (ErrorAwareLoader) loader);
                                                                                        }

                                                                                        @Override
                                                                                        public void onLoaderReset(
                                                                                                Loader<PostComments> loader) {
                                                                                        }
                                                                                    };

    // /////// REQUEST LISTENERS/////////////////////

    private RequestListener<SowtJsonBaseBean>                                       mLikeRequestListener       = new RequestListener<SowtJsonBaseBean>() {
                                                                                                                   // Shared by every post like or unlike request; a
                                                                                                                   // transport failure hides the loading dialog opened
                                                                                                                   // by doLikeRequest and shows the generic error.
                                                                                                                   @Override
                                                                                                                   public void onRequestFailure(
                                                                                                                           SpiceException spiceException) {
                                                                                                                       // The loading dialog lives in the child fragment
                                                                                                                       // manager, which is only usable while the fragment
                                                                                                                       // is added.
                                                                                                                       if (isAdded()) {
                                                                                                                           UIUtil.hideLoadingDialog(getChildFragmentManager());
                                                                                                                       }
                                                                                                                       // A null bean means there was no server reply;
                                                                                                                       // showError then falls back to the generic retry
                                                                                                                       // text whenever the looked-up message is blank or
                                                                                                                       // the lookup throws.
                                                                                                                       showError(null);
                                                                                                                   }

                                                                                                                   // Runs when the server answered; its status flag
                                                                                                                   // decides between updating local state and showing
                                                                                                                   // the server's error.
                                                                                                                   @Override
                                                                                                                   public void onRequestSuccess(
                                                                                                                           SowtJsonBaseBean sowtJsonBaseBean) {
                                                                                                                       // The loading dialog is hidden before the result is
                                                                                                                       // examined, so it closes on both success and a
                                                                                                                       // server-side failure.
                                                                                                                       if (isAdded()) {
                                                                                                                           UIUtil.hideLoadingDialog(getChildFragmentManager());
                                                                                                                       }
                                                                                                                       // A false status means the server refused the
                                                                                                                       // action; local state is left unchanged and the
                                                                                                                       // bean's message is shown.
                                                                                                                       if (sowtJsonBaseBean
                                                                                                                               .isStatus()) {
                                                                                                                           try {
                                                                                                                               // Captured before the flip, so the toast and the
                                                                                                                               // count delta describe the state this request
                                                                                                                               // toggled away from; for example, status 1 with 10
                                                                                                                               // likes gives the unlike toast, status 0 and 9
                                                                                                                               // likes.
                                                                                                                               boolean isLiked = convertIntToBoolean(mSinglePost
                                                                                                                                       .getPost()
                                                                                                                                       .getLikeStatus());
                                                                                                                               // The toast text follows the old state: a post that
                                                                                                                               // was liked gets the "unliked" message.
                                                                                                                               showToast(isLiked ? R.string.successfull_unlike_post
                                                                                                                                       : R.string.successfull_like_post);
                                                                                                                               // Mirrors the server change locally instead of
                                                                                                                               // reloading the post.
                                                                                                                               mSinglePost
                                                                                                                                       .getPost()
                                                                                                                                       .setLikeStatus(
                                                                                                                                               flipValue(mSinglePost
                                                                                                                                                       .getPost()
                                                                                                                                                       .getLikeStatus()));
                                                                                                                               // Adds -1 when the post was liked and +1 when it was
                                                                                                                               // not, using the value captured before the flip.
                                                                                                                               mSinglePost
                                                                                                                                       .getPost()
                                                                                                                                       .setLikesCount(
                                                                                                                                               (isLiked ? -1
                                                                                                                                                       : 1)
                                                                                                                                                       + mSinglePost
                                                                                                                                                               .getPost()
                                                                                                                                                               .getLikesCount());
                                                                                                                               // Redraws the post row so the new count and state
                                                                                                                               // appear.
                                                                                                                               adapter.notifyDataSetChanged();
                                                                                                                               // Switches the options menu between its like and
                                                                                                                               // unlike title and icon.
                                                                                                                               getActivity()
                                                                                                                                       .supportInvalidateOptionsMenu();
                                                                                                                           } catch (Exception ex) {
                                                                                                                               ex.printStackTrace();
                                                                                                                           }
                                                                                                                       } else {
                                                                                                                           showError(sowtJsonBaseBean);
                                                                                                                       }
                                                                                                                   }
                                                                                                               };

    /**
     * Shared by add-to-playlist and remove-from-playlist requests; its failure path matches the
     * other post listeners.
     */
    private RequestListener<SowtJsonBaseBean>                                       mAddToPlayListListener     = new RequestListener<SowtJsonBaseBean>() {
                                                                                                                   @Override
                                                                                                                   public void onRequestFailure(
                                                                                                                           SpiceException spiceException) {
                                                                                                                       if (isAdded()) {
                                                                                                                           UIUtil.hideLoadingDialog(getChildFragmentManager());
                                                                                                                       }
                                                                                                                       showError(null);
                                                                                                                   }

                                                                                                                   // On success it flips the playlist flag and
                                                                                                                   // refreshes only the options menu, since the
                                                                                                                   // playlist state is shown there.
                                                                                                                   @Override
                                                                                                                   public void onRequestSuccess(
                                                                                                                           SowtJsonBaseBean sowtJsonBaseBean) {
                                                                                                                       if (isAdded()) {
                                                                                                                           UIUtil.hideLoadingDialog(getChildFragmentManager());
                                                                                                                       }
                                                                                                                       if (sowtJsonBaseBean
                                                                                                                               .isStatus()) {
                                                                                                                           try {
                                                                                                                               // The toast is chosen from the status before the
                                                                                                                               // flip; a post already in the playlist gets the
                                                                                                                               // "removed" message.
                                                                                                                               showToast(convertIntToBoolean(mSinglePost
                                                                                                                                       .getPost()
                                                                                                                                       .getPlaylistStatus()) ? R.string.successfull_removed_post_from_playlist
                                                                                                                                       : R.string.successfull_add_post_to_playlist);
                                                                                                                               // Flips the local playlist flag: 0 becomes 1, and
                                                                                                                               // any other value becomes 0.
                                                                                                                               mSinglePost
                                                                                                                                       .getPost()
                                                                                                                                       .setPlaylistStatus(
                                                                                                                                               flipValue(mSinglePost
                                                                                                                                                       .getPost()
                                                                                                                                                       .getPlaylistStatus()));
                                                                                                                               // Swaps the menu item between add and remove,
                                                                                                                               // including its title and icon.
                                                                                                                               getActivity()
                                                                                                                                       .supportInvalidateOptionsMenu();
                                                                                                                           } catch (Exception ex) {
                                                                                                                               ex.printStackTrace();
                                                                                                                           }
                                                                                                                       } else {
                                                                                                                           showError(sowtJsonBaseBean);
                                                                                                                       }
                                                                                                                   }
                                                                                                               };

    /**
     * Shared by echo and un-echo requests issued from doEchoRequest.
     */
    private RequestListener<SowtJsonBaseBean>                                       mEchoListener              = new RequestListener<SowtJsonBaseBean>() {
                                                                                                                   @Override
                                                                                                                   public void onRequestFailure(
                                                                                                                           SpiceException spiceException) {
                                                                                                                       if (isAdded()) {
                                                                                                                           UIUtil.hideLoadingDialog(getChildFragmentManager());
                                                                                                                       }
                                                                                                                       showError(null);
                                                                                                                   }

                                                                                                                   @Override
                                                                                                                   public void onRequestSuccess(
                                                                                                                           SowtJsonBaseBean sowtJsonBaseBean) {
                                                                                                                       if (isAdded()) {
                                                                                                                           UIUtil.hideLoadingDialog(getChildFragmentManager());
                                                                                                                       }
                                                                                                                       if (sowtJsonBaseBean
                                                                                                                               .isStatus()) {
                                                                                                                           try {
                                                                                                                               // Captured before any change; for example, echo
                                                                                                                               // status 0 with 3 echoes gives the echo toast, then
                                                                                                                               // 4 echoes and status 1.
                                                                                                                               boolean isEchoed = convertIntToBoolean(mSinglePost
                                                                                                                                       .getPost()
                                                                                                                                       .getEchoStatus());
                                                                                                                               // As with likes, the toast text reflects the state
                                                                                                                               // this request changed away from.
                                                                                                                               showToast(isEchoed ? R.string.successfull_unecho_post
                                                                                                                                       : R.string.successfull_echo_post);
                                                                                                                               // The count is changed before the status flip, but
                                                                                                                               // it uses the captured isEchoed value, so the order
                                                                                                                               // of these two updates does not matter.
                                                                                                                               mSinglePost
                                                                                                                                       .getPost()
                                                                                                                                       .setEchosCount(
                                                                                                                                               (isEchoed ? -1
                                                                                                                                                       : 1)
                                                                                                                                                       + mSinglePost
                                                                                                                                                               .getPost()
                                                                                                                                                               .getEchosCount());
                                                                                                                               // Flips the local echo flag so the next menu build
                                                                                                                               // offers the opposite action.
                                                                                                                               mSinglePost
                                                                                                                                       .getPost()
                                                                                                                                       .setEchoStatus(
                                                                                                                                               flipValue(mSinglePost
                                                                                                                                                       .getPost()
                                                                                                                                                       .getEchoStatus()));
                                                                                                                               // Redraws the list so the new echo count shows.
                                                                                                                               adapter.notifyDataSetChanged();
                                                                                                                               // Rebuilds the options menu so the echo item shows
                                                                                                                               // its new title and icon.
                                                                                                                               getActivity()
                                                                                                                                       .supportInvalidateOptionsMenu();
                                                                                                                           } catch (Exception ex) {
                                                                                                                               ex.printStackTrace();
                                                                                                                           }
                                                                                                                       } else {
                                                                                                                           showError(sowtJsonBaseBean);
                                                                                                                       }
                                                                                                                   }
                                                                                                               };

    /**
     * Handles the post delete request; on success it closes the hosting activity, since the post
     * no longer exists.
     */
    private RequestListener<SowtJsonBaseBean>                                       mDeleteListener            = new RequestListener<SowtJsonBaseBean>() {
                                                                                                                   @Override
                                                                                                                   public void onRequestFailure(
                                                                                                                           SpiceException spiceException) {
                                                                                                                       if (isAdded()) {
                                                                                                                           UIUtil.hideLoadingDialog(getChildFragmentManager());
                                                                                                                       }
                                                                                                                       showError(null);
                                                                                                                   }

                                                                                                                   @Override
                                                                                                                   public void onRequestSuccess(
                                                                                                                           SowtJsonBaseBean sowtJsonBaseBean) {
                                                                                                                       if (isAdded()) {
                                                                                                                           UIUtil.hideLoadingDialog(getChildFragmentManager());
                                                                                                                       }
                                                                                                                       if (sowtJsonBaseBean
                                                                                                                               .isStatus()) {
                                                                                                                           try {
                                                                                                                               // The toast is shown before finish() so the message
                                                                                                                               // stays visible after the screen closes.
                                                                                                                               showToast(R.string.successfull_post_deleted);
                                                                                                                               // Any exception here, for example a null activity
                                                                                                                               // once detached, is swallowed without output.
                                                                                                                               getActivity()
                                                                                                                                       .finish();
                                                                                                                           } catch (Exception e) {
                                                                                                                           }
                                                                                                                       } else {
                                                                                                                           showError(sowtJsonBaseBean);
                                                                                                                       }
                                                                                                                   }
                                                                                                               };

    /**
     * Handles the post flag request sent after the user confirms the flag dialog.
     */
    private RequestListener<SowtJsonBaseBean>                                       mFlagListener              = new RequestListener<SowtJsonBaseBean>() {
                                                                                                                   @Override
                                                                                                                   public void onRequestFailure(
                                                                                                                           SpiceException spiceException) {
                                                                                                                       if (isAdded()) {
                                                                                                                           UIUtil.hideLoadingDialog(getChildFragmentManager());
                                                                                                                       }
                                                                                                                       showError(null);
                                                                                                                   }

                                                                                                                   @Override
                                                                                                                   public void onRequestSuccess(
                                                                                                                           SowtJsonBaseBean sowtJsonBaseBean) {
                                                                                                                       if (isAdded()) {
                                                                                                                           UIUtil.hideLoadingDialog(getChildFragmentManager());
                                                                                                                       }
                                                                                                                       if (sowtJsonBaseBean
                                                                                                                               .isStatus()) {
                                                                                                                           try {
                                                                                                                               showToast(R.string.successfull_post_flaged);
                                                                                                                               // Flipping the flag to 1 makes onCreateOptionsMenu
                                                                                                                               // hide the flag item, so a post cannot be flagged
                                                                                                                               // twice from this menu.
                                                                                                                               mSinglePost
                                                                                                                                       .getPost()
                                                                                                                                       .setFlagStatus(
                                                                                                                                               flipValue(mSinglePost
                                                                                                                                                       .getPost()
                                                                                                                                                       .getFlagStatus()));
                                                                                                                               // Rebuilds the menu to apply that hidden state.
                                                                                                                               getActivity()
                                                                                                                                       .supportInvalidateOptionsMenu();
                                                                                                                           } catch (Exception e) {
                                                                                                                           }
                                                                                                                       } else {
                                                                                                                           showError(sowtJsonBaseBean);
                                                                                                                       }
                                                                                                                   }
                                                                                                               };

    // //////////////// FACTORY METHODS ///////////////
    public static Bundle getArgs(String postId) {
        // The capacity is 1 because the bundle carries only the post id.
        Bundle args = new Bundle(1);
        args.putString(ARGS_POST_ID, postId);
        return args;
    }

    /**
     * Convenience overload that builds the arguments from a post id.
     */
    public static PostDetailedFragment newInstance(String postId) {
        return newInstance(getArgs(postId));
    }

    /**
     * Arguments are set before the fragment is attached, which onAttach requires when it reads the
     * post id.
     */
    public static PostDetailedFragment newInstance(Bundle args) {
        PostDetailedFragment frag = new PostDetailedFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        // The base attach runs first, then the fields that the loaders and requests need are
        // filled from the activity and the arguments.
        super.onAttach(activity);
        // The token is read at attach time, so loaders created later in onResume and every request
        // use the user logged in at that moment.
        this.accessToken = UserPrefUtil
                .getUser(activity).getAccessToken();
        // Requires arguments created through newInstance or getArgs; if getArguments() is null
        // this line throws, and a bundle without the key leaves postId null.
        this.postId = getArguments().getString(ARGS_POST_ID);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would not be called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs on first creation and after every supportInvalidateOptionsMenu call, so item states
        // always follow the current mSinglePost.
        super.onCreateOptionsMenu(menu, inflater);
        // The menu resource must contain all six ids looked up below; a missing id would leave a
        // null item and throw when its visibility is set.
        inflater.inflate(R.menu.post_detail, menu);
        final MenuItem playlist = menu.findItem(R.id.action_add_to_playlist);
        final MenuItem share = menu.findItem(R.id.action_share);
        final MenuItem echo = menu.findItem(R.id.action_echo);
        final MenuItem flag = menu.findItem(R.id.action_flag);
        final MenuItem delete = menu.findItem(R.id.action_delete);
        final MenuItem like = menu.findItem(R.id.action_like);

        // Until a post has loaded, the else branch hides every item, which also keeps the action
        // methods from running without a post.
        if (mSinglePost != null && mSinglePost.getPost() != null) {
            Post post = mSinglePost.getPost();
            boolean didPostAddedToPlaylist = false;
            boolean didUserFlagThisPost = false;
            boolean didUserEchoThisPost = false;
            boolean didUserLikeThisPost = false;
            // Ownership splits the menu: the owner gets delete, while other users get echo, flag
            // and like.
            boolean isThisPostForTheLoggedInUser = Util.isThisPostForLoggedInUser(
                    getActivity(), mSinglePost.getPost());
            // Only status 1 counts as "in playlist"; status 0, or any other value, shows the add
            // option.
            didPostAddedToPlaylist = post.getPlaylistStatus() == 1;
            if (didPostAddedToPlaylist) {
                playlist.setTitle(R.string.remove_from_playlist);
                playlist.setIcon(R.drawable.ic_remove);
            } else {
                playlist.setTitle(R.string.add_to_playlist);
                playlist.setIcon(R.drawable.ic_action_content_new);
            }
            // Playlist and share are offered to owners and non-owners alike once the post is
            // loaded.
            playlist.setVisible(true);
            share.setVisible(true);
            // For the owner, delete is the only owner-specific action; echo, flag and like are
            // hidden.
            if (isThisPostForTheLoggedInUser) {
                delete.setVisible(true);
                echo.setVisible(false);
                flag.setVisible(false);
                like.setVisible(false);
            } else {
                // Flag status is read only for non-owners; the flag item shows only while it is
                // not 1.
                didUserFlagThisPost = post.getFlagStatus() == 1;
                delete.setVisible(false);
                // An echo status of 1 switches the item to its un-echo title and icon.
                didUserEchoThisPost = post.getEchoStatus() == 1;
                if (didUserEchoThisPost) {
                    echo.setTitle(R.string.unecho_post);
                    echo.setIcon(R.drawable.ic_unecho);
                } else {
                    echo.setTitle(R.string.echo);
                    echo.setIcon(R.drawable.ic_action_navigation_refresh);
                }
                echo.setVisible(true);
                // Hides flagging once the post has been flagged, so it is offered at most once per
                // loaded state.
                flag.setVisible(!didUserFlagThisPost);
                // A like status of 1 switches the item to its unlike title and icon.
                didUserLikeThisPost = post.getLikeStatus() == 1;
                if (didUserLikeThisPost) {
                    like.setTitle(R.string.unlike_post);
                    like.setIcon(R.drawable.ic_unlike);
                } else {
                    like.setTitle(R.string.like_post);
                    like.setIcon(R.drawable.ic_action_rating_favorite);
                }
                like.setVisible(true);
            }
        } else {
            // No loaded post: every action is hidden, because each one reads mSinglePost.
            playlist.setVisible(false);
            share.setVisible(false);
            echo.setVisible(false);
            flag.setVisible(false);
            delete.setVisible(false);
            like.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Set to true by each handled case; unknown items fall through to the superclass.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_add_to_playlist:
                doAddRequest();
                handled = true;
                break;
            // Share appears only once a post is loaded, so mSinglePost is non-null here.
            case R.id.action_share:
                // A plain-text send intent whose text comes from the post, shown through a chooser
                // titled with the share_post string.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        Util.getShareText(mSinglePost.getPost()));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, getResources()
                        .getText(R.string.share_post)));
                handled = true;
                break;
            // Like and echo are sent immediately without confirmation, while flag and delete ask
            // first.
            case R.id.action_like:
                doLikeRequest();
                handled = true;
                break;
            case R.id.action_echo:
                doEchoRequest();
                handled = true;
                break;
            // The flag dialog targets this fragment with REQUEST_CODE_FLAG, so a Yes arrives in
            // onPositiveButtonClicked with that code.
            case R.id.action_flag:
                try {
                    // Built with the fragment manager rather than the child manager used for the
                    // comment dialogs.
                    SimpleDialogFragment.createBuilder(getActivity(),
                            getFragmentManager())
                            .setTitle(R.string.caution)
                            .setMessage(R.string.caution_flag_post)
                            .setPositiveButtonText(R.string.yes)
                            .setNegativeButtonText(R.string.no)
                            .setTargetFragment(this, REQUEST_CODE_FLAG).show();
                } catch (Exception ex) {
                    // If the dialog cannot be shown, the error is printed and the item still
                    // counts as handled.
                    ex.printStackTrace();
                }
                handled = true;
                break;
            // The delete dialog uses REQUEST_CODE_DELETE as its target request code, so a Yes runs
            // doDeleteRequest.
            case R.id.action_delete:
                try {
                    SimpleDialogFragment.createBuilder(getActivity(),
                            getFragmentManager())
                            .setTitle(R.string.caution)
                            .setMessage(R.string.caution_delete_post)
                            .setPositiveButtonText(R.string.yes)
                            .setNegativeButtonText(R.string.no)
                            .setTargetFragment(this, REQUEST_CODE_DELETE)
                            .show();
                } catch (Exception ex) {
                    // As with flag, a failure to show the dialog is printed and nothing else
                    // happens.
                    ex.printStackTrace();
                }
                handled = true;
                break;
            default:
                // Items this fragment does not own are passed to the superclass and its result is
                // returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after attach, so onAttach has already set the token and post id.
        super.onActivityCreated(savedInstanceState);
        // The adapter is created here, where the activity is available, before any loader can
        // deliver data into it.
        adapter = new PostDetailAdapter(getActivity(), this);
        // Overflow button clicks in comment rows come back to onClick, which opens the popup for
        // that row.
        adapter.setOverflowClickListener(this);
        setListAdapter(adapter);
        // Shows the loading state until the loader helper reports a result.
        showLoadingUI(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loaders are started in onResume; initLoader reuses an existing loader with the same id,
        // so resuming redelivers its last data instead of fetching again.
        fireLoaders();
    }

    private void fireLoaders() {
        // Post data is requested first, then the comments; each id is bound to its own callbacks
        // object.
        getLoaderManager().initLoader(POST_DATA_LOADER_ID, null,
                mSinglePostLoaderCallbacks);
        getLoaderManager().initLoader(POST_COMMENTS_LOADER_ID, null,
                mPostCommentLoaderCallbacks);
    }

    @Override
    public int[] getLoaderIds() {
        // Tells the base class which loaders to track for its state, as comments id 2 then post id
        // 1.
        return LOADER_IDS;
    }

    @Override
    protected MultiStateAbsFragment.LIST_TYPE getListType() {
        // The content is shown in a ListView.
        return MultiStateAbsFragment.LIST_TYPE.LIST_VIEW;
    }

    @Override
    public void onPositiveButtonClicked(int which) {
        // Unknown codes are ignored, so a dialog without a matching case does nothing on Yes.
        switch (which) {
            case REQUEST_CODE_DELETE:
                doDeleteRequest();
                break;
            case REQUEST_CODE_FLAG:
                doFlagRequest();
                break;
            case REQUEST_DELETE_COMMENT:
                doDeleteComment();
                break;
            case REQUEST_FLAG_COMMENT:
                doFlagComment();
                break;
            default:
                break;
        }

    }

    /**
     * Declining a comment dialog drops the pending comment; declining a post dialog needs no
     * cleanup.
     */
    @Override
    public void onNegativeButtonClicked(int which) {
        switch (which) {
            case REQUEST_FLAG_COMMENT:
            case REQUEST_DELETE_COMMENT:
                selectedCommentForDeletionOrFlagging = null;
                break;
            default:
                break;
        }
    }

    /**
     * None of the dialogs here set a neutral button.
     */
    @Override
    public void onNeutralButtonClicked(int which) {

    }

    /**
     * Requires both a loaded post and a pending comment; the listener gets the comment itself so
     * it can remove that exact row on success.
     */
    private void doDeleteComment() {
        // The request takes the post id, the comment id and the token, in that order.
        spiceManager
                .execute(
                        new CommentDeleteRequest(mSinglePost.getPost().getId(),
                                selectedCommentForDeletionOrFlagging.getId(),
                                accessToken),
                        new CommentDeleteRequestListener(
                                selectedCommentForDeletionOrFlagging, adapter));
        // Cleared right after sending, since the listener keeps its own reference to the comment.
        selectedCommentForDeletionOrFlagging = null;
    }

    /**
     * Sends the comment flag request; its arguments are token first and comment id second, unlike
     * the delete request.
     */
    private void doFlagComment() {
        spiceManager.execute(new CommentFlagRequest(accessToken,
                selectedCommentForDeletionOrFlagging.getId()),
                new CommentFlagRequestListener(
                        selectedCommentForDeletionOrFlagging, adapter));
    }

    /**
     * Shows a loading dialog that only the like listener hides, on both success and failure.
     */
    private void doLikeRequest() {
        UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
        // A status of 0 sends a like and any other value sends an unlike, matching what the menu
        // offered.
        boolean like = mSinglePost.getPost().getLikeStatus() == 0;
        spiceManager.execute(new PostLikeUnLikeRequest(like,
                accessToken, postId), mLikeRequestListener);
    }

    /**
     * The playlist request shows the same loading dialog, which its listener hides.
     */
    private void doAddRequest() {
        UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
        // A status of 0 asks to add the post and any other value asks to remove it.
        boolean addToPlaylist = mSinglePost.getPost().getPlaylistStatus() == 0;
        spiceManager.execute(new PostAddToPlaylistRequest(
                addToPlaylist, accessToken, postId), mAddToPlayListListener);
    }

    /**
     * Unlike the other post actions, this one checks for a loaded post first and does nothing
     * without one.
     */
    private void doEchoRequest() {
        if (mSinglePost != null && mSinglePost.getPost() != null) {
            String postId = null;
            // For a post that is itself an echo, the request targets the original post's id;
            // otherwise it uses this post's own id.
            if (mSinglePost.getPost().isEchoed()) {
                postId = mSinglePost.getPost().getOrgPostId();
            } else {
                postId = mSinglePost.getPost().getId();
            }
            UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
            // A status of 0 sends echo, and anything else sends un-echo.
            boolean echo = mSinglePost.getPost().getEchoStatus() == 0;
            spiceManager.execute(new PostEchoUnEchoRequest(echo,
                    accessToken, postId), mEchoListener);
        }
    }

    /**
     * Called only after the delete dialog is confirmed; it uses the post id from the arguments.
     */
    private void doDeleteRequest() {
        UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
        spiceManager.execute(new PostDeletePostRequest(accessToken,
                postId), mDeleteListener);
    }

    /**
     * Called only after the flag dialog is confirmed; note the argument order, post id first and
     * token second.
     */
    private void doFlagRequest() {
        UIUtil.showLoadingDialog(getActivity(), getChildFragmentManager());
        spiceManager.execute(new PostFlagPostRequest(postId,
                accessToken), mFlagListener);
    }

    /**
     * onStart runs before onResume and before any menu or popup action, so the manager is started
     * before any request is executed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The manager is bound to the activity context for this start and stop cycle.
        spiceManager.start(getActivity());
    }

    @Override
    public void onStop() {
        // shouldStop is called only on a started manager; onStart starts it again on the next
        // start.
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        // Closes any open comment popup, so it does not stay on screen after the fragment stops.
        if (mOverflowMenu != null) {
            mOverflowMenu.dismiss();
        }
        super.onStop();
    }

    /**
     * Shows a long toast with the server's message for bean, or the generic retry text.
     */
    private void showError(SowtJsonBaseBean bean) {
        // Assigned before the try, so the generic text remains when the lookup throws.
        String error = getString(R.string.error_retry_again);
        try {
            error = UIUtil.getErrorMessage(getActivity(), bean);
            // A blank message from the lookup also falls back to the generic text.
            if (StringUtils.isBlank(error)) {
                error = getString(R.string.error_retry_again);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }

    /**
     * Toggles a 0/1 status: 0 becomes 1, and any other value becomes 0, so 2 also gives 0.
     */
    private int flipValue(int value) {
        return value == 0 ? 1 : 0;
    }

    /**
     * Short toast from a string resource; used for the success messages.
     */
    private void showToast(int textResource) {
        Toast.makeText(getActivity(), textResource, Toast.LENGTH_SHORT).show();
    }

    /**
     * Treats any nonzero status as set: 0 gives false, and 1 or 2 give true.
     */
    private boolean convertIntToBoolean(int value) {
        return value != 0;
    }

    /**
     * Only the comment overflow button is handled; other views routed here are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.overflow:
                showMenu(v);
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows the popup for one comment row; the view's tag must hold that row's Comment,
     * otherwise the cast throws.
     */
    private void showMenu(View view) {
        // the view holds the comment as their tag
        final Comment comment = (Comment) view.getTag();

        // A new popup is created on every click, and the field now points to it.
        mOverflowMenu = new PopupMenu(getActivity(), view);
        // try to force show icons
        try {
            // Looks through PopupMenu's own fields for the one named mPopup and calls
            // setForceShowIcon(true) on the object it holds, so the item icons are drawn.
            Field[] fields = mOverflowMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(mOverflowMenu);
                    // Resolves the helper's runtime class so that its public method can be looked
                    // up by name.
                    Class<?> classPopupHelper = Class
                            .forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    // Stops after the first field with that name.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mOverflowMenu
                .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Known items report handled; unknown ids set this to false.
                        boolean handled = true;
                        switch (menuItem.getItemId()) {
                            case R.id.menu_like:
                                // A comment like is sent right away, without a loading dialog;
                                // status 0 means like and any other value means unlike.
                                boolean like = comment.getLikeStatus() == 0;
                                spiceManager.execute(new CommentLikeRequest(
                                        like, accessToken, comment.getId()),
                                        new CommentLikeRequestListener(comment,
                                                adapter));
                                break;
                            case R.id.menu_flag:
                                try {
                                    // Stored before the dialog opens so the Yes handler knows
                                    // which comment to flag.
                                    selectedCommentForDeletionOrFlagging = comment;
                                    // Uses the child fragment manager and targets this fragment
                                    // with REQUEST_FLAG_COMMENT.
                                    SimpleDialogFragment
                                            .createBuilder(getActivity(),
                                                    getChildFragmentManager())
                                            .setTitle(R.string.caution)
                                            .setMessage(
                                                    R.string.caution_flag_comment)
                                            .setPositiveButtonText(R.string.yes)
                                            .setNegativeButtonText(R.string.no)
                                            .setTargetFragment(
                                                    PostDetailedFragment.this,
                                                    REQUEST_FLAG_COMMENT)
                                            .show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // If the dialog cannot be shown, the pending comment is
                                    // cleared so a later dialog cannot act on it.
                                    selectedCommentForDeletionOrFlagging = null;
                                }
                                break;
                            case R.id.menu_delete:
                                try {
                                    // Stored so that doDeleteComment can read it after the user
                                    // clicks Yes.
                                    selectedCommentForDeletionOrFlagging = comment;
                                    // The delete dialog targets REQUEST_DELETE_COMMENT on this
                                    // fragment.
                                    SimpleDialogFragment
                                            .createBuilder(getActivity(),
                                                    getChildFragmentManager())
                                            .setTitle(R.string.caution)
                                            .setMessage(
                                                    R.string.caution_delete_comment)
                                            .setPositiveButtonText(R.string.yes)
                                            .setNegativeButtonText(R.string.no)
                                            .setTargetFragment(
                                                    PostDetailedFragment.this,
                                                    REQUEST_DELETE_COMMENT)
                                            .show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // The same cleanup as for flagging when the dialog fails to
                                    // show.
                                    selectedCommentForDeletionOrFlagging = null;
                                }
                                break;
                            default:
                                // Lets the popup treat the click as not handled.
                                handled = false;
                                break;
                        }
                        return handled;
                    }
                });

        mOverflowMenu
                .setOnDismissListener(new PopupMenu.OnDismissListener() {
                    @Override
                    public void onDismiss(PopupMenu popupMenu) {
                        // Once the popup closes, no comment is marked as displayed, so late
                        // listener results do not rebuild a closed menu.
                        currentDisplayedCommentInOverflowMenu = null;
                    }
                });

        // The items must be inflated before buildOverflowMenuItems looks them up.
        mOverflowMenu.inflate(R.menu.comment_options);
        // update is false, so the items are always set up for this comment.
        buildOverflowMenuItems(false, comment);
        // Marked after the build and before showing, so listener updates from now on target this
        // popup.
        currentDisplayedCommentInOverflowMenu = comment;
        mOverflowMenu.show();
    }

    /**
     * Sets the visibility and like label of the popup items; when update is true it applies only
     * if the popup shows this same comment object, so a finished request on comment B leaves the
     * open popup for A unchanged.
     */
    private void buildOverflowMenuItems(boolean update,
            final Comment comment) {
        // an update only applies when the popup currently shows this comment
        if (!update
                || (currentDisplayedCommentInOverflowMenu != null
                        && comment == currentDisplayedCommentInOverflowMenu)) {
            Menu menu = mOverflowMenu.getMenu();
            MenuItem likeCommentItem = menu.findItem(R.id.menu_like);
            MenuItem flagCommentItem = menu.findItem(R.id.menu_flag);
            MenuItem deleteCommentItem = menu.findItem(R.id.menu_delete);
            // Needs a loaded post; the post owner may delete any comment on it.
            boolean isTheLoggedInUserOwnThisPost = Util
                    .isThisPostForLoggedInUser(getActivity(),
                            mSinglePost.getPost());
            // A comment's author may delete their own comment but may not like or flag it.
            boolean isLoggedInUserCommentOwner = UIUtil
                    .isLoggedInUser(getActivity(), comment.getUserId());
            // Liking is offered only on other users' comments.
            boolean likeVisible = !isLoggedInUserCommentOwner;
            likeCommentItem
                    .setVisible(likeVisible);
            // Flagging is offered only on other users' comments that are not yet flagged (status
            // 0).
            flagCommentItem.setVisible(!isLoggedInUserCommentOwner
                    && comment.getFlagStatus() == 0);
            // Delete shows when the user owns the post or wrote the comment.
            deleteCommentItem.setVisible(isTheLoggedInUserOwnThisPost
                    || isLoggedInUserCommentOwner);

            // The title and icon come from the comment's current like state, so they flip after a
            // like request succeeds.
            if (likeVisible) {
                likeCommentItem.setTitle(UIUtil.getSpannableForFlippedValues(
                        getActivity(), UIUtil.getUILikeLabel(getActivity(), comment)));
                likeCommentItem.setIcon(UIUtil.getLikeDrawable(getActivity(),
                        comment));
            }
        }
    }

    //////////////////Spice Request Listeners///////////////////////

    private class CommentDeleteRequestListener implements
            RequestListener<SowtJsonBaseBean> {

        /**
         * The comment to remove, captured when the request is sent so the listener does not depend
         * on the cleared selection field.
         */
        private final Comment       comment;

        /**
         * The adapter to update, typed as BaseAdapter and cast back to PostDetailAdapter when
         * removing the row.
         */
        private final BaseAdapter   adapter;

        /**
         * Both references are fixed for the listener's life; one listener is built per delete
         * request.
         */
        private CommentDeleteRequestListener(Comment comment,
                BaseAdapter adapter) {
            super();
            this.comment = comment;
            this.adapter = adapter;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Errors are shown only while attached, since showing them needs the activity.
            if (isAdded()) {
                UIUtil.showError(getActivity(), spiceException);
            }
        }

        @Override
        public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
            // A result that arrives while detached is dropped without changing the list.
            if (isAdded()) {
                if (sowtJsonBaseBean.isStatus()) {
                    // If the popup is open for this exact comment it is dismissed, which also
                    // clears the displayed comment through the dismiss listener.
                    if (comment == currentDisplayedCommentInOverflowMenu) {
                        // all those comments can have the overflow menus and if
                        // one of them was displayed while clicked, make sure
                        // we are also cancelling that
                        mOverflowMenu.dismiss();
                    }
                    ((PostDetailAdapter) adapter).removeItem(comment);
                    // Redraws the list so the removed comment disappears.
                    adapter.notifyDataSetChanged();

                } else {
                    // A false server status leaves the comment in place and shows the server's
                    // message.
                    UIUtil.showError(getActivity(), sowtJsonBaseBean);
                }
            }
        }
    }

    private class CommentFlagRequestListener implements
            RequestListener<SowtJsonBaseBean> {

        /**
         * The flagged comment, whose status is changed in place on success.
         */
        private final Comment       comment;

        private final BaseAdapter   adapter;

        /**
         * Built with the pending comment at the moment the flag request is sent.
         */
        private CommentFlagRequestListener(Comment comment, BaseAdapter adapter) {
            super();
            this.comment = comment;
            this.adapter = adapter;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Shows the transport error only while attached.
            if (isAdded()) {
                UIUtil.showError(getActivity(), spiceException);
            }
        }

        @Override
        public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
            if (isAdded()) {
                if (sowtJsonBaseBean.isStatus()) {
                    // The status is set to 1 rather than flipped, so a repeated success still
                    // leaves the comment flagged.
                    comment.setFlagStatus(1);
                    // Redraws the list so the flag state shows.
                    adapter.notifyDataSetChanged();
                    // Refreshes the popup if it still shows this comment, which hides its flag
                    // item.
                    buildOverflowMenuItems(true, comment);
                } else {
                    UIUtil.showError(getActivity(), sowtJsonBaseBean);
                }
            }
        }
    }

    private class CommentLikeRequestListener implements
            RequestListener<SowtJsonBaseBean> {

        /**
         * The comment whose like state and count this listener toggles on success.
         */
        private final Comment       comment;

        private final BaseAdapter   adapter;

        /**
         * One listener per like request, built in the popup's click handler.
         */
        private CommentLikeRequestListener(Comment comment, BaseAdapter adapter) {
            super();
            this.comment = comment;
            this.adapter = adapter;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Shows the transport error only while attached.
            if (isAdded()) {
               UIUtil.showError(getActivity(), spiceException);
            }
        }

        @Override
        public void onRequestSuccess(SowtJsonBaseBean sowtJsonBaseBean) {
            if (isAdded()) {
                if (sowtJsonBaseBean.isStatus()) {
                    // Only status 1 counts as liked; for example status 1 with 5 likes becomes 0
                    // with 4, and status 0 with 5 becomes 1 with 6.
                    boolean isLike = comment.getLikeStatus() == 1;
                    comment.setLikeStatus(!isLike ? 1 : 0);
                    comment.setLikeCount((isLike ? -1 : 1)
                            + comment.getLikeCount());
                    // Redraws the list so the row shows the new count.
                    adapter.notifyDataSetChanged();
                    // Refreshes the popup's like label and icon if that popup is still open for
                    // this comment.
                    buildOverflowMenuItems(true, comment);
                } else {
                    UIUtil.showError(getActivity(), sowtJsonBaseBean);
                }
            }
        }
    }

    ///////////Others

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Superclass handling runs first; this fragment only reacts to its own comment request
        // code.
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only after a successful return for REQUEST_CODE_NEW_COMMENT, and only once the
        // post has loaded.
        if (requestCode == REQUEST_CODE_NEW_COMMENT
                && resultCode == Activity.RESULT_OK && mSinglePost != null
                && mSinglePost.getPost() != null) {
            // restartLoader drops the comments loader's old data and fetches again; the post
            // loader is left as it is, so post fields are not reloaded.
            getLoaderManager().restartLoader(POST_COMMENTS_LOADER_ID, null,
                    mPostCommentLoaderCallbacks);
        }
    }
}
