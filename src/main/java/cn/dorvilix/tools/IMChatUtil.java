/*
 * Static chat helpers taking a dialogue, message or conversation id, or a request cursor; each is
 * called on the class, returns nothing, and shares no state with the others.
 */
package cn.dorvilix.tools;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class IMChatUtil {

    public static void updateChatReadFlagByDialogueId(Context mContext, String dialogueId) {
        Map<String, Object> params = new HashMap<>();
        params.put("dialogueId", dialogueId);
    }

    public static void getMsgById(String chatId, Context mContext) {
    }

    public static void autoLoginIM(int curRequestCursor) {

    }


    public static void deleteAllByConverId(Context context, String conversationId){
    }

}
