/*
 * Opens the picture viewer with an Intent that carries three picture addresses and a start
 * position. The tests then check which page the pager shows and the "n/total" counter. One test
 * starts in range and then swipes back to the first picture, and the other starts past the end of
 * the list.
 */
package cn.com.melvelio.shellpublic.module.imagepaper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.melvelio.shellpublic.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import cn.com.melvelio.shellpublic.AppTestCase;

/** Several pictures with a start index, as the chat, online-task and step screens open the viewer. */
public class ImagePagerActivityTest extends AppTestCase {

    /**
     * Three addresses are passed, so the valid start positions are 0, 1 and 2, and the given index
     * is passed through unchecked.
     */
    private static ImagePagerActivity open(int index) {
        Intent intent = new Intent(app(), ImagePagerActivity.class);
        intent.putExtra("image_urls", new ArrayList<>(Arrays.asList("http://image.app.example/a.png",
                "http://image.app.example/b.png", "http://image.app.example/c.png")));
        intent.putExtra("image_index", index);
        return start(ImagePagerActivity.class, intent);
    }

    @Test
    public void startsAtTheIndexAndCountsWhileSwiping() {
        ImagePagerActivity pager = open(2);
        ViewPager images = pager.findViewById(R.id.imagePager);
        TextView index = pager.findViewById(R.id.indexTv);
        assertEquals(2, images.getCurrentItem());
        assertEquals(View.VISIBLE, index.getVisibility());
        // The counter is one-based, so position 2 of three reads "3/3" and position 0 reads "1/3".
        assertEquals("3/3", index.getText().toString());
        images.setCurrentItem(0);
        assertEquals("1/3", index.getText().toString());
    }

    @Test
    public void anIndexOutsideTheListStartsAtTheFirst() {
        // Position 5 lies past the last position 2, so the viewer is expected to fall back to page
        // 0 and a counter of "1/3".
        ImagePagerActivity pager = open(5);
        assertEquals(0, ((ViewPager) pager.findViewById(R.id.imagePager)).getCurrentItem());
        assertEquals("1/3", ((TextView) pager.findViewById(R.id.indexTv)).getText().toString());
    }
}
