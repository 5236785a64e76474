/*
 * Defines small message types grouped under one holder class, so senders and receivers can refer
 * to an event by its type. Most of the types are empty and signal by their type alone. Four carry
 * one public, mutable field that the constructor sets.
 */
package cn.com.melvelio.shellpublic.even;

import cn.com.melvelio.shellpublic.module.wallet.WalletDetailModel;
import cn.dorvilix.chat.model.PictureModel;
import cn.dorvilix.module.chatrecord.ChatItemModel;

import java.util.ArrayList;

public class PubEvent {
    public static class UpdateDialogue {

    }

    public static class UpdateUnreadMsg {

    }

    public static class ReceivedMsg {

        public ReceivedMsg(ChatItemModel chatItemModel) {
            this.chatItemModel = chatItemModel;
        }

        public ChatItemModel chatItemModel;
    }

    public static class ChoosePic {

        /**
         * The list reference is stored, not copied, so later changes made by the sender are seen
         * through this event.
         */
        public ChoosePic(ArrayList<PictureModel> pictureList) {
            this.pictureList = pictureList;
        }

        public ArrayList<PictureModel> pictureList;
    }

    public static class WithdrawSuccess {

    }

    /**
     * 更新钱包详情
     */
    public static class UpdateWallet {
        /**
         * No null check is made, so a null wallet detail is passed on as is.
         */
        public UpdateWallet(WalletDetailModel walletDetailModel) {
            this.walletDetailModel = walletDetailModel;
        }

        public WalletDetailModel walletDetailModel;
    }

    public static class ReturnWallet {

    }

    public static class SignSuccess {

    }

    public static class SwitchMainTab {
        /**
         * The index is stored unchecked, so any int, including a negative one, reaches whoever
         * handles it.
         */
        public SwitchMainTab(int position) {
            this.position = position;
        }

        public int position;
    }


    public static class UpdateTypeData {

    }

    public static class UpdateAreaData {

    }

    public static class Logout {

    }

    public static class CloseResume {

    }

    public static class UpdateResume {

    }


    public static class CollectJob {

    }

    public static class UpdateOnlineJob {

    }

    public static class Login {

    }

    public static class NetReceive {
    }


    public static class RefreshWebPage {

    }


    public static class UpdateMySet {

    }


    public static class SetCity {

    }


    public static class UpdateMyJob {

    }
}
