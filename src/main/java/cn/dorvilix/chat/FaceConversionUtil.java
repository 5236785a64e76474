package cn.dorvilix.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import cn.dorvilix.chat.model.ChatEmoji;
import cn.dorvilix.tools.ScreenUtils;

import com.melvelio.shellpublic.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换: the emoji table comes from assets/emoji, one emoji per line as "emoji_1.png,[微笑]".
 * The bracket text is what a message carries; the file name (without extension) names the
 * drawable shown for it.
 */
public class FaceConversionUtil {

    /**
     * Emoji cells per page; each page gets a delete cell after them, so a page fills 3 rows of 7.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Size in dp of an emoji drawn inside text.
     */
    private static final int FACE_SIZE_DP = 20;

    /**
     * A "[...]" token; only tokens found in the emoji table become images.
     */
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    /**
     * Created lazily by getInstace under the class lock.
     */
    private static FaceConversionUtil mFaceConversionUtil;

    /**
     * Token, e.g. "[微笑]", to drawable id.
     */
    private HashMap<String, Integer> emojiMap = new HashMap<String, Integer>();

    /**
     * 表情分页: every page holds PAGE_SIZE cells (the last one padded with empty cells) plus the
     * delete cell. Empty until getFileText has run.
     */
    public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

    private FaceConversionUtil() {
    }

    public static synchronized FaceConversionUtil getInstace() {
        if (mFaceConversionUtil == null) {
            mFaceConversionUtil = new FaceConversionUtil();
        }
        return mFaceConversionUtil;
    }

    /**
     * Reads assets/emoji and rebuilds the token map and the pages. Lines whose drawable does not
     * exist are skipped.
     */
    public void getFileText(Context context) {
        List<String> lines = readEmojiFile(context);
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
        for (String line : lines) {
            // Limit 2 keeps any further commas inside the token. A line without a comma is
            // skipped.
            String[] parts = line.split(",", 2);
            if (parts.length < 2) {
                continue;
            }
            String fileName = parts[0].trim();
            String character = parts[1].trim();
            int dot = fileName.lastIndexOf('.');
            // "emoji_1.png" gives "emoji_1". A name with no dot, or only a leading dot, is used
            // whole.
            String faceName = dot > 0 ? fileName.substring(0, dot) : fileName;
            // getIdentifier returns 0 when no drawable has that name.
            int resId = context.getResources().getIdentifier(faceName, "drawable", context.getPackageName());
            if (resId == 0 || TextUtils.isEmpty(character)) {
                continue;
            }
            // For a duplicate token the later line wins in the map, but both entries stay on the
            // pages.
            map.put(character, resId);
            ChatEmoji emoji = new ChatEmoji();
            emoji.setId(resId);
            emoji.setCharacter(character);
            emoji.setFaceName(faceName);
            emojis.add(emoji);
        }

        List<List<ChatEmoji>> pages = new ArrayList<List<ChatEmoji>>();
        // Rounds up, e.g. 45 emojis give 3 pages, the last holding 5 emojis, 15 blanks and the
        // delete cell (21 cells). No emojis give no pages.
        int pageCount = (emojis.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        for (int i = 0; i < pageCount; i++) {
            int start = i * PAGE_SIZE;
            int end = Math.min(start + PAGE_SIZE, emojis.size());
            // The sublist is copied, so padding the page leaves the emojis list untouched.
            List<ChatEmoji> page = new ArrayList<ChatEmoji>(emojis.subList(start, end));
            // 空白格补齐, 删除键总在最后一格
            while (page.size() < PAGE_SIZE) {
                page.add(new ChatEmoji());
            }
            ChatEmoji delete = new ChatEmoji();
            delete.setId(R.drawable.ytx_face_del_icon);
            // The delete cell has a non-zero id and empty text, unlike padding cells, whose id is
            // 0.
            delete.setCharacter("");
            page.add(delete);
            pages.add(page);
        }
        // Both tables are replaced only after they are fully built. An unreadable asset leaves
        // both empty.
        emojiMap = map;
        emojiLists = pages;
    }

    private List<String> readEmojiFile(Context context) {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            // Read as UTF-8 so the Chinese tokens decode correctly.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return lines;
    }

    /**
     * The emoji text (e.g. "[微笑]") with its image laid over it, for appending to the input field.
     * The text must not be empty.
     */
    public SpannableString addFace(Context context, int imgId, String spannableString) {
        SpannableString spannable = new SpannableString(spannableString);
        spannable.setSpan(new ImageSpan(getFaceDrawable(context, imgId, true), ImageSpan.ALIGN_BOTTOM),
                0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Message text with every known "[...]" token shown as its emoji image; unknown tokens stay
     * text. fitText draws the images at text size, otherwise at the drawable's own size.
     */
    public SpannableStringBuilder getExpressionString(Context context, String str, boolean fitText) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str == null ? "" : str);
        // Setting spans does not change the text, so the matcher's offsets stay valid while spans
        // are added.
        Matcher matcher = FACE_PATTERN.matcher(builder);
        while (matcher.find()) {
            Integer resId = emojiMap.get(matcher.group());
            if (resId == null) {
                continue;
            }
            builder.setSpan(new ImageSpan(getFaceDrawable(context, resId, fitText), ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    private Drawable getFaceDrawable(Context context, int resId, boolean fitText) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (fitText) {
            int size = ScreenUtils.getMetricsDensity(context, FACE_SIZE_DP);
            // Both sides use the same size, so every emoji is drawn as a square.
            drawable.setBounds(0, 0, size, size);
        } else {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
