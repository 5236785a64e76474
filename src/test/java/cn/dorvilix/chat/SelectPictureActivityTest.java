/*
 * Checks the five-picture limit of the chat's picture picker. The album is opened on a camera
 * folder of seven pictures, and six grid items are ticked, which trips the limit. Then a picture
 * is unticked in the preview, whose result is fed back by hand. The test object registers itself
 * with EventBus, so the ChoosePic event sent when the picker is finished fills chosen with file
 * names, in the order they are listed.
 */
package cn.dorvilix.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvelio.shellpublic.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.com.melvelio.shellpublic.AppTestCase;
import cn.com.melvelio.shellpublic.even.PubEvent;
import cn.dorvilix.chat.model.PictureModel;
import cn.dorvilix.module.chatrecord.ChatActivityTest;
import de.greenrobot.event.EventBus;

/** Pictures ticked in the album, at most 5, also from the preview. */
public class SelectPictureActivityTest extends AppTestCase {

    /**
     * File names from the last ChoosePic event, filled by onEvent.
     */
    private final List<String> chosen = new ArrayList<>();

    /**
     * EventBus calls this on the registered test object. Only the file name of each path is kept,
     * so the list can be compared as text.
     */
    public void onEvent(PubEvent.ChoosePic event) {
        for (PictureModel picture : event.pictureList) {
            chosen.add(new File(picture.getPath()).getName());
        }
    }

    /** The album as the chat opens it, over a camera folder of seven pictures. */
    private static SelectPictureActivity cameraFolder() {
        // Lays down seven pictures, then opens the album just as the chat would, with no pictures
        // chosen before (PRE_COUNT 0).
        ChatActivityTest.cameraRoll(7);
        Intent intent = new Intent(app(), AlbumActivity.class);
        intent.putExtra("TYPE", "CHAT_ADD_PICTURE");
        intent.putExtra("PRE_COUNT", 0);
        AlbumActivity album = start(AlbumActivity.class, intent);
        assertTrue(shown(album).contains("Camera"));
        ListView folders = album.findViewById(R.id.chat_album_lv);
        // The first folder row, Camera, opens the grid of its pictures.
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        SelectPictureActivity pictures = startNext(SelectPictureActivity.class);
        shown(pictures);
        return pictures;
    }

    private static void tick(SelectPictureActivity pictures, int position) {
        // The screen is shown before the grid's item views are read.
        shown(pictures);
        ((GridView) pictures.findViewById(R.id.gridView)).getChildAt(position)
                .findViewById(R.id.select_picture_item_iv_picture_check).performClick();
    }

    @Test
    public void atMostFivePicturesAreTickedAndThePreviewCanUntickOne() {
        // Registering is needed before finishing, or the ChoosePic event reaches no one here.
        EventBus.getDefault().register(this);
        SelectPictureActivity pictures = cameraFolder();
        // It ticks positions 0 to 5. The sixth tick passes the limit and is refused with a toast,
        // so the count stays at 5.
        for (int i = 0; i < 6; i++) {
            tick(pictures, i);
        }
        assertEquals("最多只能选5张照片", latestToast());
        TextView count = pictures.findViewById(R.id.countTv);
        assertEquals("5", count.getText().toString());

        GridView grid = pictures.findViewById(R.id.gridView);
        // Clicking the seventh picture asks for the preview by startActivityForResult. The test
        // starts it from that intent and later hands its result back.
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        ShadowActivity.IntentForResult asked = shadowOf(pictures).getNextStartedActivityForResult();
        PicturePriviewActivity preview = start(PicturePriviewActivity.class, asked.intent);
        // The shown picture is not ticked and five already are, so ticking it in the preview is
        // refused with the same limit.
        preview.findViewById(R.id.chat_preview_check_iv).performClick();
        assertEquals(app().getString(R.string.chat_picture_max, 5), latestToast());
        ((android.support.v4.view.ViewPager) preview.findViewById(R.id.chat_preview_vp)).setCurrentItem(1, false);
        // Page 1 shows the second picture, which is ticked, so this click unticks it.
        preview.findViewById(R.id.chat_preview_check_iv).performClick();
        preview.finish();
        // Passing the preview's result back brings the grid's count down to 4.
        shadowOf(pictures).receiveResult(asked.intent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals("4", count.getText().toString());

        pictures.findViewById(R.id.finishTv).performClick();
        // Finishing sends the four still ticked, in grid order, without the second picture.
        assertEquals("[p1.jpg, p3.jpg, p4.jpg, p5.jpg]", chosen.toString());
    }
}
