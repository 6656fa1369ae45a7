/*
 * Composes one discussion post, chosen by the askType extra of the hosting activity's intent: a
 * new topic (3), a comment on a topic (2) or a reply to a comment (1). onCreate reads the extras,
 * and onCreateView uses the type to set the title, show the question checkbox and show the quoted
 * text. The send button checks the text, then hands the shared Bimp.tempSelectBitmap photo list to
 * an NPPhotoUploader. Its onUploaded callback then calls createTopic or createReply with the
 * returned resource ids. Leaving by the back button clears that shared list so the next composer
 * starts without those photos.
 */
package com.talroro.courseteacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.talroro.api.NPAPIDiscuss;
import com.talroro.control.base.fragment.NPBaseFragment;
import com.talroro.control.photoalbum.Bimp;
import com.talroro.courseteacher.R;
import com.talroro.courseteacher.uimanager.CourseHomeManager;
import com.talroro.error.NPError;
import com.talroro.reflector.NPOnClientCallback;
import com.talroro.utils.html.NPReduceHtml2Text;
import com.valnelio.service.discuss.NPDiscussReply;
import com.valnelio.service.discuss.NPDiscussTopic;
import com.valnelio.service.type.NPTopicType;

import info.wangchen.simplehud.SimpleHUD;

import java.util.List;

/**
 * 发帖、评论帖子、回复评论（askType 3、2、1）
 */
public class NewAskPostFragment extends NPBaseFragment implements NPPhotoUploader.OnUploadListener {

	/** 从相册选图片 */
	public static final int PICK_PHOTO = 301;

	@ViewInject(R.id.new_ask_post_reply_to)
	private TextView mReplyTo;
	@ViewInject(R.id.new_ask_post_content)
	private EditText mContent;
	@ViewInject(R.id.new_ask_post_question)
	private CheckBox mQuestion;
	@ViewInject(R.id.new_ask_post_photos)
	private LinearLayout mPhotos;
	@ViewInject(R.id.new_ask_post_add_photo)
	private View mAddPhoto;

	/** 3 发帖, 2 评论帖子, 1 回复评论 */
	private int mAskType;
	private long mTopicId;
	private long mParentId;
	private String mNameAndContent;
	private String mTopicType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		// A missing askType extra defaults to 3, so the screen then composes a new topic.
		mAskType = intent.getIntExtra("askType", 3);
		// The topic id comes from the "uid" extra and is 0 when absent; only the reply branch of
		// onUploaded uses it.
		mTopicId = intent.getLongExtra("uid", 0);
		// Only askType 1 sends this id; askType 2 always sends parent 0.
		mParentId = intent.getLongExtra("parentId", 0);
		mNameAndContent = intent.getStringExtra("nameAndcontent");
		mTopicType = intent.getStringExtra("topicType");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_new_ask_post, container, false);
		ViewUtils.inject(this, view);
		mAnalyticsPageName = getClass().getName();

		String title;
		// Branch order matters: askType 2 with topicType equal to the FQA name gets the answer
		// title, and any other 2 gets the comment title. Any value other than 3 or 2 falls through
		// to the reply title.
		if (mAskType == 3) {
			title = getResources().getString(R.string.new_ask_post_title_topic);
		} else if (mAskType == 2 && NPTopicType.FQA.toString().equals(mTopicType)) {
			title = getResources().getString(R.string.new_ask_post_title_answer);
		} else if (mAskType == 2) {
			title = getResources().getString(R.string.new_ask_post_title_comment);
		} else {
			title = getResources().getString(R.string.new_ask_post_title_reply);
		}
		setNavitationBar(view, title, R.drawable.back_gray, -1, null, getResources().getString(R.string.new_ask_post_send));

		// Only new topics offer the question checkbox, because only the createTopic branch reads
		// it.
		mQuestion.setVisibility(mAskType == 3 ? View.VISIBLE : View.GONE);
		// The quoted text appears only for a reply to a comment with a non-null "nameAndcontent"
		// extra, and its HTML tags are stripped first.
		if (mAskType == 1 && mNameAndContent != null) {
			mReplyTo.setVisibility(View.VISIBLE);
			mReplyTo.setText(NPReduceHtml2Text.removeHtmlTag(mNameAndContent));
		} else {
			mReplyTo.setVisibility(View.GONE);
		}
		mAddPhoto.setOnClickListener(this);
		// Draws whatever is already in the shared photo list, so photos picked earlier show again
		// when the view is rebuilt.
		NPPhotoUploader.showPhotos(getActivity(), mPhotos);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.navitationLeftBut:
				// Cleared before leaving, or the picked photos would appear in the next composer
				// that reads the shared list.
				Bimp.tempSelectBitmap.clear();
				backClick(v);
				break;
			case R.id.navitationRightTextBut:
				send();
				break;
			case R.id.new_ask_post_add_photo:
				NPPhotoUploader.pickPhoto(this, PICK_PHOTO);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every condition must hold: a cancelled pick, a null Uri or a false return from
		// addPickedPhoto leaves the photo strip unchanged.
		if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null && data.getData() != null
				&& NPPhotoUploader.addPickedPhoto(getActivity(), data)) {
			NPPhotoUploader.showPhotos(getActivity(), mPhotos);
		}
	}

	private void send() {
		// Text that is empty after trimming shows a toast and uploads nothing; for example, "   "
		// is rejected.
		String content = mContent.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(getActivity(), getResources().getString(R.string.new_ask_post_content_null), Toast.LENGTH_SHORT).show();
			return;
		}
		new NPPhotoUploader(getActivity(), this).upload(Bimp.tempSelectBitmap);
	}

	/** 图片都上传后发帖或回复 */
	@Override
	public void onUploaded(List<String> resourceIds) {
		// The text is read again here because the upload finishes later, so edits made during the
		// upload are what gets sent.
		String content = mContent.getText().toString().trim();
		if (mAskType == 3) {
			// The checkbox alone picks the type: checked gives FQA, unchecked gives Discuss.
			NPTopicType topicType = mQuestion.isChecked() ? NPTopicType.FQA : NPTopicType.Discuss;
			NPAPIDiscuss.sharedInstance().createTopic(CourseHomeManager.getmCourseInfo().uid, topicType, content, resourceIds,
					new NPOnClientCallback<NPDiscussTopic>() {
						@Override
						public void onSuccess(NPDiscussTopic data) {
							NPPhotoUploader.sent(getActivity(), "com.talroro.create.succeed");
						}

						@Override
						public void onError(NPError error) {
							// On failure only the server's user tip is shown; the screen, text and
							// photos stay, so a second send repeats the upload.
							SimpleHUD.showErrorMessage(getActivity(), error.userTipMessage);
						}
					});
		} else {
			// For example, askType 1 with parentId 42 sends 42, and askType 2 sends 0 whatever the
			// extra held.
			long parentId = mAskType == 1 ? mParentId : 0;
			NPAPIDiscuss.sharedInstance().createReply(mTopicId, parentId, content, resourceIds,
					new NPOnClientCallback<NPDiscussReply>() {
						@Override
						public void onSuccess(NPDiscussReply data) {
							NPPhotoUploader.sent(getActivity(), "com.talroro.reply.succeed");
						}

						@Override
						public void onError(NPError error) {
							SimpleHUD.showErrorMessage(getActivity(), error.userTipMessage);
						}
					});
		}
	}
}
