package com.velrora.api.core;

import android.app.Application;

import com.velrora.api.common.HttpUtil;
import com.velrora.api.model.AddNewPost;
import com.velrora.api.model.People;
import com.velrora.api.model.Post;
import com.velrora.api.model.TimeLine;
import com.velrora.api.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Api client against the server stand-in: what a call returns is computed from what earlier calls sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class ApiStandInTest {

    private static final String TIMELINE = Api.BASE_URL + "user/timeline/";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        Api.setHost(server.getBaseUrl());
        HttpUtil.initHttpClient(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        Api.setHost(Api.PRODUCTION_HOST);
    }

    private static User signUpAndIn(String username) throws Exception {
        assertTrue(Api.UserApi.register(0, null, "Riyadh", username + " name", "secret1", username + "@mail.example", username).isStatus());
        User user = Api.UserApi.login(username, "secret1");
        assertTrue(user.isStatus());
        return user;
    }

    /**
     * A WAV recording of the given seconds (8 kHz, mono, 16 bit), as the recorder writes it.
     */
    private static String recording(int seconds) throws Exception {
        int size = seconds * 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(size);
        File file = File.createTempFile("post", ".wav");
        file.deleteOnExit();
        Files.write(file.toPath(), b.array());
        return file.getAbsolutePath();
    }

    @Test
    public void postedAudioReachesFollowerTimelineAndLikeListsTheLiker() throws Exception {
        User poster = signUpAndIn("poster");
        User listener = signUpAndIn("listener");
        assertTrue(Api.UserApi.followUnfollow(true, listener.getAccessToken(), poster.getId()).isStatus());

        String audio = recording(3);
        AddNewPost added = Api.PostApi.addPost(poster.getAccessToken(), audio, "First #voice", null, "Riyadh", "24.7,46.7");
        assertTrue(added.isStatus());

        TimeLine timeLine = Api.UserApi.getPostsFromUrl(TIMELINE, listener.getId(), listener.getAccessToken(), null, "20", false, null, null, null);
        List<Post> posts = timeLine.getDataList();
        assertEquals(1, posts.size());
        Post post = posts.get(0);
        assertEquals(added.getPost().getId(), post.getId());
        assertEquals("First #voice", post.getDescription());
        assertEquals(3, post.getDuration());
        InputStream served = HttpUtil.executeGet(post.getAudioUrl());
        assertEquals(new File(audio).length(), length(served));

        assertTrue(Api.PostApi.likeUnlikePost(listener.getAccessToken(), post.getId(), true).isStatus());
        People likers = Api.UserApi.getPeopleLikePost(post.getId(), poster.getAccessToken(), null, "20");
        assertEquals(1, likers.getDataList().size());
        assertEquals(listener.getId(), likers.getDataList().get(0).getId());
        assertEquals(1, Api.PostApi.getPostById(listener.getAccessToken(), post.getId()).getPost().getLikeStatus());
        // The follow and the like each left the poster a notification.
        assertEquals(2, Api.NotificationApi.getNotificationCount(poster.getId(), poster.getAccessToken()));
    }

    @Test
    public void wrongPasswordAndTakenUsernameComeBackAsTheErrorsTheAppShows() throws Exception {
        signUpAndIn("taken");

        User wrong = Api.UserApi.login("taken", "not-the-password");
        assertFalse(wrong.isStatus());
        assertEquals("Incorrect Login", wrong.getErrors().get(0).getMsg(RuntimeEnvironment.getApplication()));

        User again = Api.UserApi.register(0, null, null, "Other", "secret2", "other@mail.example", "taken");
        assertFalse(again.isStatus());
        assertEquals("Username already exists.", again.getErrors().get(0).getMsg(RuntimeEnvironment.getApplication()));
    }

    private static long length(InputStream in) throws Exception {
        long n = 0;
        try {
            while (in.read() != -1) {
                n++;
            }
        } finally {
            in.close();
        }
        return n;
    }
}
