/*
 * Settings screen for message notifications, with a master push switch, toggles for sound,
 * vibration and do-not-disturb, and a close button. initData copies the stored values from
 * MsgConfig onto the toggles and shows the lower options only while push is on. initWidget
 * attaches listeners that write each change back to MsgConfig and, for push, sound and vibration,
 * also to the push service. Turning push off waits for a confirm dialog, while turning it on takes
 * effect at once.
 */
package cn.dorvilix.module.msgset;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import cn.com.melvelio.commonlibrary.util.DialogUtil;
import cn.com.melvelio.shellpublic.module.base.BaseSwipeBackActivity;
import cn.com.melvelio.shellpublic.util.JPushUtil;
import cn.com.melvelio.shellpublic.util.MsgConfig;
import cn.jpush.android.api.JPushInterface;

import com.melvelio.shellpublic.R;

import org.kymjs.kjframe.ui.BindView;

public class MsgSetActivity extends BaseSwipeBackActivity {

	@BindView(id = R.id.pushTB, click = false)
	private ToggleButton pushTB;
	
	@BindView(id = R.id.contentTB, click = false)
	private ToggleButton contentTB;
	
	@BindView(id = R.id.soundTB, click = false)
	private ToggleButton soundTB;

	@BindView(id = R.id.disturbTB, click = false)
	private ToggleButton disturbTB;

	@BindView(id = R.id.vibrateTB, click = false)
	private ToggleButton vibrateTB;
	
	@BindView(id = R.id.bottomLayout, click = false)
	private LinearLayout bottomLayout;
	
	@BindView(id = R.id.closeIv, click = true)
	private ImageView closeIv;

	private Context mContext;
	
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_msgset);
		mContext = this;
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void initData() {
		super.initData();
		
		boolean isOpen = MsgConfig.getInstance(mContext).getSwitch();
		
		pushTB.setChecked(isOpen);
		// The lower options are visible only while push is enabled.
		bottomLayout.setVisibility(MsgConfig.getInstance(mContext).getSwitch() ? View.VISIBLE : View.GONE);
		soundTB.setChecked(MsgConfig.getInstance(mContext).getSoundSwitch());
		//震动提示
		vibrateTB.setChecked(MsgConfig.getInstance(mContext).getVibrateSwitch());
		//免打扰
		disturbTB.setChecked(MsgConfig.getInstance(mContext).getSilenceTime());
		
	}

	@Override
	public void initWidget() {
		super.initWidget();
		
		pushTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reacts only to a touch by the user, so setChecked calls made in code, such as
				// the revert below and those in initData, do not run this logic again.
				if (!buttonView.isPressed()) {
					return;
				} 
				
				if (!isChecked) {//关闭通知
					// Keeps the switch on for now; only the dialog's confirm listener below turns
					// it off.
					pushTB.setChecked(true);
					
					DialogUtil.showConfirmDialog(mContext, 
							getString(R.string.setting_remind), 
							getString(R.string.setting_remindtip), R.mipmap.popup_tip, new View.OnClickListener(){

								@Override
								public void onClick(View v) {
									pushTB.setChecked(false);
									
									MsgConfig.getInstance(mContext).setSwitch(false);
									bottomLayout.setVisibility(View.GONE);
									
									//关闭消息设置的时候，同时关闭声音和震动
									MsgConfig.getInstance(mContext).setSoundSwitch(false);
									MsgConfig.getInstance(mContext).setVibrateSwitch(false);
									
									JPushInterface.stopPush(mContext);
								}
						
					});
				} else {//打开通知
					
					// Enabling push needs no confirmation and also turns sound and vibration back
					// on.
					MsgConfig.getInstance(mContext).setSwitch(true);
					bottomLayout.setVisibility(View.VISIBLE);
					
					// Both values are stored before the toggles change, because each toggle's
					// listener reads the other setting from MsgConfig. For example, if soundTB was
					// off, setChecked(true) calls setSoundAndVibrate with true and the vibrate
					// value already stored as true.
					MsgConfig.getInstance(mContext).setSoundSwitch(true);
					MsgConfig.getInstance(mContext).setVibrateSwitch(true);
					// The toggles follow, and their listeners pass the values to the push service.
					soundTB.setChecked(true);
					vibrateTB.setChecked(true);
					
					JPushInterface.resumePush(mContext);
				}
			}
		});
		
		contentTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		soundTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Stores the new sound state, then sends it together with the stored vibration
				// state, so the push service gets both values in one call.
				MsgConfig.getInstance(mContext).setSoundSwitch(isChecked);
				boolean vibrateChecked = MsgConfig.getInstance(mContext).getVibrateSwitch();
				JPushUtil.setSoundAndVibrate(mContext, isChecked, vibrateChecked);
			}
		});
		
		vibrateTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Mirrors the sound listener: the new vibration state is sent together with the
				// stored sound state.
				MsgConfig.getInstance(mContext).setVibrateSwitch(isChecked);
				boolean soundSwitch = MsgConfig.getInstance(mContext).getSoundSwitch();
				JPushUtil.setSoundAndVibrate(mContext, soundSwitch, isChecked);

			}
		});

		disturbTB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only stored; unlike sound and vibration, nothing is sent to the push service
				// here.
				MsgConfig.getInstance(mContext).setSilenceTime(isChecked);
			}
		});
		
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// closeIv is the only field bound with click = true.
		switch (v.getId()) {
		case R.id.closeIv:
			finish();
			break;
		default:
			break;
		}
	}
}
