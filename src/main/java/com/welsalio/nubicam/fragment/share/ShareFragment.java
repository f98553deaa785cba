/*
 * Manages the sharing of one camera, read from the "CAMERA" argument. It lists the users the
 * camera is shared with, shares it with a new email under a basic or advanced profile, and removes
 * a share after the user confirms. Each action builds a UserService with the app's authorization
 * and enqueues a request. The callbacks run later and first check getActivity(), so no view is
 * touched after the fragment detaches. While a share or delete request is pending, the progress
 * bar replaces the list and the inputs are locked. The rows live in a private adapter that is
 * filled from the server, grows on each successful share and shrinks on each deletion.
 */
package com.welsalio.nubicam.fragment.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welsalio.domain.model.Camera;
import com.welsalio.domain.model.SharedUser;
import com.welsalio.domain.model.SharedUserResponse;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.UserService;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareFragment extends Fragment {

	/**
	 * Profile codes sent as the third argument of share. The radio listener maps option1 to 1 and
	 * any other checked button to 2.
	 */
	static final int PROFILE_ADVANCED= 2;
	static final int PROFILE_BASIC = 1;
	
	private Camera aCamera;

	private RadioGroup radioGroup;
	private RadioButton option1;
	private RadioButton option2;
	private EditText inputEmail;
	private Button btnShare;
	private ListView sharedList;
	private TextView emptyListMessage;
	private ProgressBar progressView;

	private SharedListAdapter listAdapter;
	/**
	 * Profile of the next share. It starts as PROFILE_BASIC and only the radio listener changes
	 * it.
	 */
	private int profile;
	
	/**
	 * Error texts set on the email field when validation fails.
	 */
	static final String EMPTY_MAIL_MESSAGE = "Campo vacío";
	static final String INVALID_MAIL_MESSAGE = "Email inválido";
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_share, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		inputEmail = view.findViewById(R.id.input_email);
		sharedList = view.findViewById(R.id.shared_list);
		progressView = view.findViewById(R.id.progress_view);
		emptyListMessage = view.findViewById(R.id.empty_list_message);
		btnShare = view.findViewById(R.id.btn_share);
		radioGroup = view.findViewById(R.id.profile_group);
		option1 = view.findViewById(R.id.share_option_1);
		option2 = view.findViewById(R.id.share_option_2);

		// Requires arguments holding a Parcels-wrapped Camera under "CAMERA". Its id is used in
		// every request.
		aCamera = Parcels.unwrap(getArguments().getParcelable("CAMERA"));
		profile = PROFILE_BASIC;

		btnShare.setOnClickListener(getShareOnClickListener());
		// option1 is checked before the listener is attached, so no change event fires here and
		// profile keeps the basic value set above, which matches the checked button.
		view.<RadioButton> findViewById(R.id.share_option_1).setChecked(true);
		radioGroup.setOnCheckedChangeListener(getRadioGroupOnCheckedChangeListener());
		// The adapter is created here but is attached to the list only once it holds at least one
		// user.
		listAdapter = new SharedListAdapter();
		getSharedUsers();
	}

	private RadioGroup.OnCheckedChangeListener getRadioGroupOnCheckedChangeListener() {
		return new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// With no button checked the profile falls back to basic. Otherwise option1 gives
				// 1 and option2 gives 2.
				if (radioGroup.getCheckedRadioButtonId() == -1)
					profile = PROFILE_BASIC;
				else
					profile = group.getCheckedRadioButtonId() == option1.getId() ? PROFILE_BASIC : PROFILE_ADVANCED;				
			}
		};
	}

	private View.OnClickListener getShareOnClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareCameraWithUser();
			}
		};
	}

	/**
	 * Locks the email and profile inputs, so the values read back when a share response arrives
	 * are the ones that were sent.
	 */
	private void disableViewOptions(){
		inputEmail.setEnabled(false);
		option1.setEnabled(false);
		option2.setEnabled(false);	
	}
	
	private void enableViewOptions(){
		inputEmail.setEnabled(true);
		option1.setEnabled(true);
		option2.setEnabled(true);	
	}
	
	/**
	 * Loads the current shares. It hides the list behind the progress bar and fills the adapter on
	 * a 200 response.
	 */
	private void getSharedUsers(){
		sharedList.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.VISIBLE);
		UserService service = ServiceFactory.USER.create(WelsalioApplication.getInstance().getAuthorization());
		service.getShare(aCamera.getId()).enqueue(new Callback<List<SharedUser>>() {

					@Override
					public void onResponse(Call<List<SharedUser>> call,
							Response<List<SharedUser>> response) {
						// Callbacks can arrive after the fragment has left its activity. In that
						// case the response is dropped.
						if(getActivity() != null){
							progressView.setVisibility(View.INVISIBLE);
							// Codes above 400 are errors. A 401 means the credentials expired and
							// logs the user out; any other error code shows the empty message and
							// a try-later error. A 200 fills the list, and any other code, 400
							// included, only hides the progress bar.
							if(response.code() > 400){
								if(response.code() == 401){
									Utils.showErrorCredentialExpired(getActivity());
									MainActivity.logOut(getActivity());
								}
								else{
									showEmptyList();
									Utils.showErrorTryLater(getActivity());
								}
							}else if(response.code() == 200)
								updateList(response.body());
						}
					}

					@Override
					public void onFailure(Call<List<SharedUser>> call, Throwable t) {
						if(getActivity() != null){
							progressView.setVisibility(View.INVISIBLE);
							Utils.showErrorTryLater(getActivity());
						}
					}
				});
	}
	
	/**
	 * Appends the users and attaches the adapter. An empty result shows the empty message and
	 * leaves the adapter detached.
	 */
	private void updateList(List<SharedUser> users) {
		if(users.size() > 0){
			listAdapter.addUsers(users);
			sharedList.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
			sharedList.setVisibility(View.VISIBLE);
		}else
			showEmptyList();
	}
	
	/**
	 * Adds one user after a successful share and hides the empty message, in case the list was
	 * empty before.
	 */
	private void updateList(SharedUser user){
		emptyListMessage.setVisibility(View.INVISIBLE);
		listAdapter.addUser(user);
		// The adapter is not attached yet when the initial list was empty
		if (sharedList.getAdapter() != listAdapter)
			sharedList.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		sharedList.setVisibility(View.VISIBLE);
	}
	
	private void showEmptyList(){
		progressView.setVisibility(View.INVISIBLE);
		emptyListMessage.setVisibility(View.VISIBLE);
	}
	
	private void hideEmptyList(){
		progressView.setVisibility(View.INVISIBLE);
		emptyListMessage.setVisibility(View.INVISIBLE);
	}
	
	private void shareCameraWithUser() {
		// An empty field also fails the pattern, so the inner check only picks the message: ""
		// gets EMPTY_MAIL_MESSAGE and "abc" gets INVALID_MAIL_MESSAGE. In both cases no request is
		// sent.
		if (!Patterns.EMAIL_ADDRESS.matcher(inputEmail.getText())
				.matches()) {
			if (TextUtils.isEmpty(inputEmail.getText()))
				inputEmail.setError(EMPTY_MAIL_MESSAGE);
			else
				inputEmail.setError(INVALID_MAIL_MESSAGE);
		} else {
			disableViewOptions();
			sharedList.setVisibility(View.INVISIBLE);
			progressView.setVisibility(View.VISIBLE);
			UserService service = ServiceFactory.USER.create(WelsalioApplication.getInstance().getAuthorization());
			// Sends the camera id, the email text and the profile code.
			service.share(aCamera.getId(), inputEmail.getText().toString(), profile).enqueue(new Callback<SharedUserResponse>() {

				@Override
				public void onResponse(Call<SharedUserResponse> call, Response<SharedUserResponse> response) {
					if(getActivity() != null){
						progressView.setVisibility(View.INVISIBLE);
						sharedList.setVisibility(View.VISIBLE);
						enableViewOptions();
						// For codes above 400, 401 logs out, 420 and 421 each show a warning with
						// their own text, 422 opens the unregistered user dialog, and any other
						// code shows a try-later error.
						if(response.code() > 400){
							if(response.code() == 401){
								Utils.showErrorCredentialExpired(getActivity());
								MainActivity.logOut(getActivity());
							}else{
								if(response.code() == 420)
									showWarningDialog(getActivity().getString(R.string.share_warning_text_1));

								else if(response.code() == 421)
									showWarningDialog(getActivity().getString(R.string.share_warning_text2));

								else if(response.code() == 422)
									showDialogWarningUnregisterUser();
								else
									Utils.showErrorTryLater(getActivity());
							}
						}else if(response.code() == 200){
							// The new row is built locally, not from the response body. The field
							// was locked during the call, so its text is the email that was
							// shared, and the profile code becomes the label Basic or Advanced.
							SharedUser user = new SharedUser(aCamera.getId(), inputEmail.getText().toString(), profile == PROFILE_BASIC ? "Basic" : "Advanced");
							updateList(user);
						}
					}
				}

				@Override
				public void onFailure(Call<SharedUserResponse> call, Throwable t) {
					if(getActivity() != null){
						enableViewOptions();
						progressView.setVisibility(View.INVISIBLE);
						sharedList.setVisibility(View.VISIBLE);
						Utils.showErrorTryLater(getActivity());
					}	
				}
			});

		}
	}
	
	/**
	 * Shows a custom dialog for code 422. Cancel is its only wired button.
	 */
	private void showDialogWarningUnregisterUser(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_warning_share, null, false);
		dialog.setView(view);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener reads the dialog from the button's tag because the dialog is
				// created after the listener. The tag is set before show, so a click always finds
				// it.
				Dialog dialog = (Dialog) v.getTag();
				dialog.dismiss();	
			}
		});
		Dialog toShow = dialog.create();
		view.findViewById(R.id.cancel).setTag(toShow);
		toShow.show();
		// The window background is made transparent after show, so only the inflated layout draws
		// its own background.
		toShow.getWindow().setBackgroundDrawableResource(android.R.color.transparent);	
	}

	/**
	 * Holds the rows in mUsers, which starts empty and is never replaced, so getCount returns its
	 * size.
	 */
	private class SharedListAdapter extends BaseAdapter{
		
		private ArrayList<SharedUser> mUsers = new ArrayList<>();

		public void addUsers(List<SharedUser> users){
			mUsers.addAll(users);
		}
		
		@Override
		public int getCount() {
			if (mUsers == null) {
				return 0;
			}
			return mUsers.size();
		}

		@Override
		public SharedUser getItem(int position) {
			return mUsers.get(position);
		}

		public void remove(SharedUser user){
			mUsers.remove(user);
		}
		
		public void addUser(SharedUser user){
			mUsers.add(user);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled rows through the ViewHolder stored in the view's tag. The delete button
		 * is looked up again on each call and gets a new listener bound to this position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.share_list_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.userName = convertView.findViewById(R.id.name);
				viewHolder.profile = convertView.findViewById(R.id.profile); 
				convertView.setTag(viewHolder);
			} else{
				viewHolder = (ViewHolder)convertView.getTag();
			}

			SharedUser user = this.getItem(position);
			viewHolder.userName.setText(user.getName());
			viewHolder.profile.setText(user.getProfile());
			convertView.setBackgroundResource(android.R.color.transparent);
			viewHolder.btnDelete = convertView.findViewById(R.id.btn_delete);
			viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDelete(position);
				}
			});
			return convertView;
		}
	}

	/**
	 * Asks for confirmation before deleting the row at position. Both buttons get the dialog
	 * through their tag, which is set once the dialog is created.
	 */
	private void confirmDelete(final int position){
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_remove_shared_user, null, false);
		dialog.setView(view);
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is started before the dialog is dismissed, and its result arrives
				// later through the callback.
				removeSharedUserService(position);
				Dialog dialog = (Dialog) v.getTag();
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog dialog = (Dialog) v.getTag();
				dialog.dismiss();	
			}
		});
		Dialog toShow = dialog.create();
		view.findViewById(R.id.confirm).setTag(toShow);
		view.findViewById(R.id.cancel).setTag(toShow);
		toShow.show();
		toShow.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
	}

	/**
	 * Deletes the share identified by the camera id and the name of the row at that position. The
	 * name is read when the request is built.
	 */
	private void removeSharedUserService(final int itemPositionToRemove){
		disableViewOptions();
		progressView.setVisibility(View.VISIBLE);
		sharedList.setVisibility(View.INVISIBLE);
		UserService service = ServiceFactory.USER.create(WelsalioApplication.getInstance().getAuthorization());
		service.deleteShare(aCamera.getId(), this.listAdapter.getItem(itemPositionToRemove).getName()).enqueue(new Callback<SharedUserResponse>() {
			
			@Override
			public void onResponse(Call<SharedUserResponse> call, Response<SharedUserResponse> response) {
				if(getActivity() != null){
					enableViewOptions();
					progressView.setVisibility(View.INVISIBLE);
					sharedList.setVisibility(View.VISIBLE);
					// Same status handling as the other requests: 401 logs out, other codes above
					// 400 show a try-later error, and only 200 removes the row.
					if (response.code() > 400) {
						if (response.code() == 401) {
							Utils.showErrorCredentialExpired(getActivity());
							MainActivity.logOut(getActivity());
						} else
							Utils.showErrorTryLater(getActivity());
					} else if (response.code() == 200)
						removeUserFromList(itemPositionToRemove);
				}
			}
			
			@Override
			public void onFailure(Call<SharedUserResponse> call, Throwable t) {
				if(getActivity() != null){
					enableViewOptions();
					progressView.setVisibility(View.INVISIBLE);
					sharedList.setVisibility(View.VISIBLE);
					Utils.showErrorTryLater(getActivity());
				}
			}
		});
	}
	
	/**
	 * Removes the user by equals from the adapter and shows the empty message once no users are
	 * left.
	 */
	private void removeUserFromList(int itemPositionToRemove) {
		this.listAdapter.remove(listAdapter.getItem(itemPositionToRemove));
		this.listAdapter.notifyDataSetChanged();
		if(listAdapter.mUsers.size() == 0)
			showEmptyList();
	}
	
	static class ViewHolder{
		TextView userName;
		TextView profile; 
		ImageView btnDelete;
	}

	/**
	 * Shows an AppCompat alert with the given text. Back presses and outside touches cannot cancel
	 * it, so it closes only through OK.
	 */
	private void showWarningDialog(String message){
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
		builder.setCancelable(false);
		builder.setTitle(getString(R.string.warning_dialog_title));
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.create().show();
	}
	
}
