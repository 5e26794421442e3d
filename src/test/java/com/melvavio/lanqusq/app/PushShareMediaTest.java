/*
 * Robolectric tests for push tags, sharing, video compression and speech recognition, each driven
 * through DartSide.send on a fresh MainActivity. Push tags are read back through the push SDK's
 * tag manager. The share cancel path is reached by setting and reading the activity's private
 * fields through reflection, and the speech result is checked in the calls the app makes to the
 * Dart side.
 */
package com.melvavio.lanqusq.app;

import static com.melvavio.lanqusq.app.DartSide.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Push registration and tags, sharing, video compression and speech recognition.
 */
@RunWith(RobolectricTestRunner.class)
public class PushShareMediaTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        activity = DartSide.start(new Intent(Intent.ACTION_MAIN));
    }

    /**
     * The list is returned right after getTags, so it holds only tags that the callback delivered
     * before getTags returned.
     */
    private List<String> tags() {
        List<String> tags = new ArrayList<>();
        PushAgent.getInstance(activity).getTagManager().getTags((isSuccess, result) -> tags.addAll(result));
        return tags;
    }

    @Test
    public void registrationTagsTheChannelAndANewTagReplacesTheOthers() throws Exception {
        // Adding a tag is expected to replace all tags, so "a" then "b" leaves only "b".
        // Registration instead adds the channel tag, the same "YYB" that productFlavors answers,
        // beside "a".
        send(activity, "addUMPushTag", Map.of("tag", "a"));
        assertEquals(List.of("a"), tags());
        send(activity, "registerUMPush", null);
        assertEquals(List.of("a", "YYB"), tags());
        send(activity, "addUMPushTag", Map.of("tag", "b"));
        assertEquals(List.of("b"), tags());
    }

    @Test
    public void shareNeedsACompleteMedium() throws Exception {
        // A web share (type "2") with all its fields and an image share (type "3") with bytes both
        // succeed. Type "1" with no content answers error code "-1".
        DartSide.Reply web = send(activity, "UShareWX",
                Map.of("type", "2", "shareType", 0, "title", "t", "url", "https://example.com/a", "description", "d"));
        assertEquals(1, web.answers);
        assertEquals(null, web.errorCode);
        DartSide.Reply image = send(activity, "UShareWX", Map.of("type", "3", "shareType", 1, "image", new byte[] {1, 2}));
        assertEquals(null, image.errorCode);
        assertEquals("-1", send(activity, "UShareWX", Map.of("type", "1", "shareType", 1)).errorCode);
        // No share UI runs here, so a Reply is planted in pendingResult and the listener's
        // onCancel is called directly; a cancel also answers "-1".
        DartSide.Reply cancelled = new DartSide.Reply();
        ReflectionHelpers.setField(activity, "pendingResult", cancelled);
        ReflectionHelpers.<UMShareListener>getField(activity, "shareListener").onCancel(SHARE_MEDIA.WEIXIN);
        assertEquals("-1", cancelled.errorCode);
    }

    /**
     * setLength makes a file of the given size, and the name is then written at its start, so each
     * file's bytes differ and a copy can be compared byte for byte.
     */
    private String videoOf(String name, long size) throws Exception {
        File video = new File(activity.getCacheDir(), name);
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            file.setLength(size);
            file.write(name.getBytes());
        }
        return video.getPath();
    }

    @Test
    public void onlyVideosOfTwentyMebibytesOrMoreAreCompressed() throws Exception {
        // 1 << 20 is 1,048,576 bytes and comes back as the same path. 30 << 20 is 31,457,280 bytes
        // and lands at filesDir/videoTemp under the same name, with bytes identical to the input.
        String small = videoOf("small.mp4", 1 << 20);
        assertEquals(small, send(activity, "VideoCompression", small).value);
        String large = videoOf("large.mp4", 30 << 20);
        Object compressed = send(activity, "VideoCompression", large).value;
        assertEquals(activity.getFilesDir() + "/videoTemp/large.mp4", compressed);
        assertArrayEquals(Files.readAllBytes(new File(large).toPath()), Files.readAllBytes(new File((String) compressed).toPath()));
    }

    @Test
    public void recognisedSpeechReachesTheDartSide() throws Exception {
        // The 3200-byte file serves as audio, and hsVoiceInfo is sent before hsVoiceTranslate. The
        // test expects the engine to yield an empty final text. The expected string relies on the
        // result map listing filePath before text.
        String audio = videoOf("voice.pcm", 3200);
        send(activity, "hsVoiceInfo", null);
        send(activity, "hsVoiceTranslate", Map.of("filePath", audio, "userId", "u1"));
        assertEquals("hsVoiceResult {filePath=" + audio + ", text=}", DartSide.toDart(activity).get(0).toString());
    }
}
