/*
 * Lets the user set a weekly recording schedule for one camera and saves it through the user and
 * camera services. The fragment needs its camera, and optionally an existing profile, set before
 * it is shown. The schedule is a string of '0'/'1' characters, 24 per day starting with Monday;
 * saved profiles are read into the spinners and switches, and the user's choices are rebuilt from
 * them. Saving updates the profile in place, or, when there is none, creates a profile and then
 * links the camera to it with the "START" status.
 */
package com.welsalio.nubicam.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.welsalio.domain.model.Camera;
import com.welsalio.domain.model.CameraStatus;
import com.welsalio.domain.model.Profile;
import com.welsalio.domain.service.CameraService;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.UserService;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.utils.SpinnerAdapter;
import com.welsalio.nubicam.utils.Utils;

import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProgrammedCameraFragment extends Fragment {

	/**
	 * One loader dialog is created hidden in onViewCreated and then shown and hidden around every
	 * request; it is only dismissed in onDestroyView.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Only its id is read: it names a new profile and picks the camera to link, so it must be set
	 * before saving when there is no profile.
	 */
	private Camera         cam;
	/**
	 * A null value makes a save create a new profile; after a successful create it holds the
	 * returned profile, so a later save updates that one instead.
	 */
	private Profile        profileToUse;

	public ProgrammedCameraFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_camera_settings_programmed, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.findViewById(R.id.btn_save)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateProgrammedService();
					}
				});

		// Each adapter is shared by all seven spinners of its column, and selected positions are
		// taken as hour indices 0 to 23 both when loading and when saving.
		SpinnerAdapter from = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,
				Arrays.asList(getResources().getStringArray(R.array.hours_from)), false);
		SpinnerAdapter until = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item,
				Arrays.asList(getResources().getStringArray(R.array.hours_until)), false);

		((Spinner) getView().findViewById(R.id.mon_from)).setAdapter(from);
		((Spinner) getView().findViewById(R.id.tue_from)).setAdapter(from);
		((Spinner) getView().findViewById(R.id.wed_from)).setAdapter(from);
		((Spinner) getView().findViewById(R.id.thu_from)).setAdapter(from);
		((Spinner) getView().findViewById(R.id.fri_from)).setAdapter(from);
		((Spinner) getView().findViewById(R.id.sat_from)).setAdapter(from);
		((Spinner) getView().findViewById(R.id.sun_from)).setAdapter(from);

		((Spinner) getView().findViewById(R.id.mon_until)).setAdapter(until);
		((Spinner) getView().findViewById(R.id.tue_until)).setAdapter(until);
		((Spinner) getView().findViewById(R.id.wed_until)).setAdapter(until);
		((Spinner) getView().findViewById(R.id.thu_until)).setAdapter(until);
		((Spinner) getView().findViewById(R.id.fri_until)).setAdapter(until);
		((Spinner) getView().findViewById(R.id.sat_until)).setAdapter(until);
		((Spinner) getView().findViewById(R.id.sun_until)).setAdapter(until);

		//Setear el color apropiado.
		((Switch) getView().findViewById(R.id.switch_mon)).getThumbDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);
		((Switch) getView().findViewById(R.id.switch_mon)).getTrackDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);
		//Setear el color apropiado.
		((Switch) getView().findViewById(R.id.switch_tue)).getThumbDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);
		((Switch) getView().findViewById(R.id.switch_tue)).getTrackDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);
		//Setear el color apropiado.
		((Switch) getView().findViewById(R.id.switch_wed)).getThumbDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);
		((Switch) getView().findViewById(R.id.switch_wed)).getTrackDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);
		//Setear el color apropiado.
		((Switch) getView().findViewById(R.id.switch_thu)).getThumbDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);
		((Switch) getView().findViewById(R.id.switch_thu)).getTrackDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);
		//Setear el color apropiado.
		((Switch) getView().findViewById(R.id.switch_fri)).getThumbDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);
		((Switch) getView().findViewById(R.id.switch_fri)).getTrackDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);
		//Setear el color apropiado.
		((Switch) getView().findViewById(R.id.switch_sat)).getThumbDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);
		((Switch) getView().findViewById(R.id.switch_sat)).getTrackDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);
		//Setear el color apropiado.
		((Switch) getView().findViewById(R.id.switch_sun)).getThumbDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);
		((Switch) getView().findViewById(R.id.switch_sun)).getTrackDrawable()
				.setColorFilter(getResources().getColor(R.color.pop_up_bg), PorterDuff.Mode.MULTIPLY);

		((Switch) view.findViewById(R.id.programmed_switch))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// The master switch sets all seven day switches to its own state, so turning
					// it off clears every day and turning it on enables every day.
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						((Switch) getView().findViewById(R.id.switch_mon)).setChecked(isChecked);
						((Switch) getView().findViewById(R.id.switch_tue)).setChecked(isChecked);
						((Switch) getView().findViewById(R.id.switch_wed)).setChecked(isChecked);
						((Switch) getView().findViewById(R.id.switch_thu)).setChecked(isChecked);
						((Switch) getView().findViewById(R.id.switch_fri)).setChecked(isChecked);
						((Switch) getView().findViewById(R.id.switch_sat)).setChecked(isChecked);
						((Switch) getView().findViewById(R.id.switch_sun)).setChecked(isChecked);
					}
				});

		// The dialog is shown, restyled with a custom transparent centred layout and hidden again
		// right away, so later requests only need show() and hide().
		progressDialog = ProgressDialog.show(getActivity(), null, null, true);
		progressDialog.setContentView(R.layout.loader_view);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		progressDialog.getWindow().setGravity(Gravity.CENTER);
		progressDialog.hide();
		// The dialog is dismissed with the view (onDestroyView).


		if (profileToUse != null) {
			// Fills the form from the saved schedule: day i uses characters i*24 to (i+1)*24, and
			// the switch cases map i = 0 to Monday through i = 6 to Sunday.
			for (int i = 0; i < 7; i++) {
				int    untilId = 0, fromId = 0, switchId = 0;
				// The weekly schedule must hold at least 168 characters, or substring throws for
				// the later days.
				String hours = profileToUse.getWeeklySchedule().substring(i * 24, ((i + 1) * 24));

				switch (i) {
					case 0:
						untilId = R.id.mon_until;
						fromId = R.id.mon_from;
						switchId = R.id.switch_mon;
						break;
					case 1:
						untilId = R.id.tue_until;
						fromId = R.id.tue_from;
						switchId = R.id.switch_tue;
						break;
					case 2:
						untilId = R.id.wed_until;
						fromId = R.id.wed_from;
						switchId = R.id.switch_wed;
						break;
					case 3:
						untilId = R.id.thu_until;
						fromId = R.id.thu_from;
						switchId = R.id.switch_thu;
						break;
					case 4:
						untilId = R.id.fri_until;
						fromId = R.id.fri_from;
						switchId = R.id.switch_fri;
						break;
					case 5:
						untilId = R.id.sat_until;
						fromId = R.id.sat_from;
						switchId = R.id.switch_sat;
						break;
					case 6:
						untilId = R.id.sun_until;
						fromId = R.id.sun_from;
						switchId = R.id.switch_sun;
						break;
				}

				// A day with no '1' is shown as switched off; its spinners keep their current
				// selection.
				int startIndex = hours.indexOf("1");
				if (startIndex < 0) {
					((Switch) getView().findViewById(switchId)).setChecked(false);
				} else {
					// Only the first and last '1' are read, so any gap between them is not shown;
					// with ones at hours 8 to 17, "from" gets position 8 and "until" position 17.
					int endIndex = hours.lastIndexOf("1");

					((Spinner) getView().findViewById(fromId)).setSelection(startIndex, true);
					((Spinner) getView().findViewById(untilId)).setSelection(endIndex, true);
				}
			}
		}
	}

	/**
	 * Rebuilds the full 168-character schedule from the form, one 24-character block per day in
	 * Monday-to-Sunday order, and sends it only if every enabled day passes the range check. A
	 * failing day shows a toast and returns before anything is sent, discarding the blocks already
	 * built.
	 */
	private void updateProgrammedService() {
		StringBuffer result = new StringBuffer("");

		if (((Switch) getView().findViewById(R.id.switch_mon)).isChecked()) {
			int startIndex = ((Spinner) getView().findViewById(R.id.mon_from)).getSelectedItemPosition();
			// The "until" hour is inclusive in the form, so one is added to make an exclusive end
			// for createHoursString; until 17 gives end 18.
			int endIndex = ((Spinner) getView().findViewById(R.id.mon_until)).getSelectedItemPosition() + 1;
			// From 10 and until 9 gives end 10, which is rejected; from 10 and until 10 gives end
			// 11, a single hour.
			if (endIndex <= startIndex) {
				Toast.makeText(getActivity(),
						"Los horarios de finalizacion de un dia no pueden ser anteriores a los horarios de comienzo del mismo",
						Toast.LENGTH_SHORT)
						.show();
				return;
			}
			result.append(createHoursString(startIndex, endIndex));
		} else {
			// A disabled day keeps its place in the string as 24 zeros.
			result.append(Strings.repeat("0", 24));
		}
		if (((Switch) getView().findViewById(R.id.switch_tue)).isChecked()) {
			int startIndex = ((Spinner) getView().findViewById(R.id.tue_from)).getSelectedItemPosition();
			int endIndex = ((Spinner) getView().findViewById(R.id.tue_until)).getSelectedItemPosition() + 1;
			if (endIndex <= startIndex) {
				Toast.makeText(getActivity(),
						"Los horarios de finalizacion de un dia no pueden ser anteriores a los horarios de comienzo del mismo",
						Toast.LENGTH_SHORT)
						.show();
				return;
			}
			result.append(createHoursString(startIndex, endIndex));
		} else {
			result.append(Strings.repeat("0", 24));
		}
		if (((Switch) getView().findViewById(R.id.switch_wed)).isChecked()) {
			int startIndex = ((Spinner) getView().findViewById(R.id.wed_from)).getSelectedItemPosition();
			int endIndex = ((Spinner) getView().findViewById(R.id.wed_until)).getSelectedItemPosition() + 1;
			if (endIndex <= startIndex) {
				Toast.makeText(getActivity(),
						"Los horarios de finalizacion de un dia no pueden ser anteriores a los horarios de comienzo del mismo",
						Toast.LENGTH_SHORT)
						.show();
				return;
			}
			result.append(createHoursString(startIndex, endIndex));
		} else {
			result.append(Strings.repeat("0", 24));
		}
		if (((Switch) getView().findViewById(R.id.switch_thu)).isChecked()) {
			int startIndex = ((Spinner) getView().findViewById(R.id.thu_from)).getSelectedItemPosition();
			int endIndex = ((Spinner) getView().findViewById(R.id.thu_until)).getSelectedItemPosition() + 1;
			if (endIndex <= startIndex) {
				Toast.makeText(getActivity(),
						"Los horarios de finalizacion de un dia no pueden ser anteriores a los horarios de comienzo del mismo",
						Toast.LENGTH_SHORT)
						.show();
				return;
			}
			result.append(createHoursString(startIndex, endIndex));
		} else {
			result.append(Strings.repeat("0", 24));
		}
		if (((Switch) getView().findViewById(R.id.switch_fri)).isChecked()) {
			int startIndex = ((Spinner) getView().findViewById(R.id.fri_from)).getSelectedItemPosition();
			int endIndex = ((Spinner) getView().findViewById(R.id.fri_until)).getSelectedItemPosition() + 1;
			if (endIndex <= startIndex) {
				Toast.makeText(getActivity(),
						"Los horarios de finalizacion de un dia no pueden ser anteriores a los horarios de comienzo del mismo",
						Toast.LENGTH_SHORT)
						.show();
				return;
			}
			result.append(createHoursString(startIndex, endIndex));
		} else {
			result.append(Strings.repeat("0", 24));
		}
		if (((Switch) getView().findViewById(R.id.switch_sat)).isChecked()) {
			int startIndex = ((Spinner) getView().findViewById(R.id.sat_from)).getSelectedItemPosition();
			int endIndex = ((Spinner) getView().findViewById(R.id.sat_until)).getSelectedItemPosition() + 1;
			if (endIndex <= startIndex) {
				Toast.makeText(getActivity(),
						"Los horarios de finalizacion de un dia no pueden ser anteriores a los horarios de comienzo del mismo",
						Toast.LENGTH_SHORT)
						.show();
				return;
			}
			result.append(createHoursString(startIndex, endIndex));
		} else {
			result.append(Strings.repeat("0", 24));
		}
		if (((Switch) getView().findViewById(R.id.switch_sun)).isChecked()) {
			int startIndex = ((Spinner) getView().findViewById(R.id.sun_from)).getSelectedItemPosition();
			int endIndex = ((Spinner) getView().findViewById(R.id.sun_until)).getSelectedItemPosition() + 1;
			if (endIndex <= startIndex) {
				Toast.makeText(getActivity(),
						"Los horarios de finalizacion de un dia no pueden ser anteriores a los horarios de comienzo del mismo",
						Toast.LENGTH_SHORT)
						.show();
				return;
			}
			result.append(createHoursString(startIndex, endIndex));
		} else {
			result.append(Strings.repeat("0", 24));
		}

		// All seven blocks were appended, so the string is 168 characters long.
		updateProfileWeekly(result.toString());
	}


	/**
	 * Builds one day's 24-character block with ones in [startIndex, endIndex) and zeros elsewhere;
	 * for start 8 and end 18 it gives eight '0', ten '1' and six '0'. The caller guarantees
	 * endIndex > startIndex.
	 */
	private String createHoursString(int startIndex, int endIndex) {
		StringBuffer result = new StringBuffer("");
		if (startIndex > 0) {
			result.append(Strings.repeat("0", startIndex));
		}
		result.append(Strings.repeat("1", endIndex - startIndex));
		// When endIndex is 24 the block is already full, so no trailing zeros are added.
		if (result.length() < 24) {
			result.append(Strings.repeat("0", 24 - endIndex));
		}

		return result.toString();
	}

	@Override
	public void onDestroyView() {
		// Dismissing here stops the dialog from outliving the fragment's view.
		progressDialog.dismiss();
		super.onDestroyView();
	}

	/**
	 * Shows the loader and either creates a new profile or updates the existing one with the given
	 * schedule; every response path hides the loader again.
	 */
	private void updateProfileWeekly(String weeklySchedule) {
		progressDialog.show();

		if (profileToUse == null) {
			createNewProfile(weeklySchedule);
		} else {
			((UserService) ServiceFactory.USER.create(
					WelsalioApplication.getInstance()
							.getAuthorization())).updateProfile(WelsalioApplication.getInstance()
					.getLoggedId(), "" + profileToUse.getId(), weeklySchedule)
					.enqueue(new Callback<Profile>() {
						@Override
						public void onResponse(Call<Profile> call, Response<Profile> response) {
							progressDialog.hide();

							// Codes above 400 end here: 401 reports expired credentials and logs
							// the user out, and any other code asks the user to try later.
							if (response.code() > 400) {
								if (response.code() == 401) {
									Utils.showErrorCredentialExpired(getActivity());
									MainActivity.logOut(getActivity());
								} else {
									Utils.showErrorTryLater(getActivity());
								}
								return;
							}

							// Only exactly 200 counts as success and closes the fragment; other
							// codes, including 400 and any other 2xx, show the update error toast.
							if (response.code() == 200) {
								Toast.makeText(getActivity(),
										"La programaci\u00f3n se actualiz\u00f3 correctamente.", Toast.LENGTH_SHORT)
										.show();
								getFragmentManager().popBackStack();
							} else {
								Toast.makeText(getActivity(),
										"Error al actualizar La programaci\u00f3n.", Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onFailure(Call<Profile> call, Throwable t) {
							progressDialog.hide();
							Utils.showErrorTryLater(getActivity());
						}
					});
		}
	}

	private void createNewProfile(String weeklySchedule) {
		// The new profile's name is built from the camera id, so with id 5 it becomes "Profile for
		// cam 5".
		String name = "Profile for cam " + cam.getId();
		((UserService) ServiceFactory.USER.create(
				WelsalioApplication.getInstance()
						.getAuthorization())).createProfile(WelsalioApplication.getInstance()
				.getLoggedId(), name, weeklySchedule)
				.enqueue(new Callback<Profile>() {
					@Override
					public void onResponse(Call<Profile> call, Response<Profile> response) {
						// A created profile keeps the loader until the camera is linked to it.
						if (response.code() != 200) {
							progressDialog.hide();
						}
						if (response.code() > 400) {
							if (response.code() == 401) {
								Utils.showErrorCredentialExpired(getActivity());
								MainActivity.logOut(getActivity());
							} else {
								Utils.showErrorTryLater(getActivity());
							}
							return;
						}
						// Keeping the returned profile makes a retry after a failed link update
						// this profile rather than create another one.
						if (response.code() == 200) {
							profileToUse = response.body();
							linkCameraWithProfile();
						}
					}

					@Override
					public void onFailure(Call<Profile> call, Throwable t) {
						progressDialog.hide();
						Utils.showErrorTryLater(getActivity());
					}
				});
	}

	/**
	 * Starts recording for the camera with the current profile, then closes the fragment on a 200
	 * response; it relies on createNewProfile having set profileToUse.
	 */
	private void linkCameraWithProfile() {
		// The loader is still showing after a successful create; calling show again keeps it up
		// for this second request.
		progressDialog.show();
		((CameraService) ServiceFactory.CAMERA.create(
				WelsalioApplication.getInstance()
						.getAuthorization())).updateCameraRecordingStatusWithProfileId(cam.getId(),
				profileToUse.getId(), "START")
				.enqueue(new Callback<CameraStatus>() {
					@Override
					public void onResponse(Call<CameraStatus> call, Response<CameraStatus> response) {
						progressDialog.hide();
						if (response.code() > 400) {
							if (response.code() == 401) {
								Utils.showErrorCredentialExpired(getActivity());
								MainActivity.logOut(getActivity());
							} else {
								Utils.showErrorTryLater(getActivity());
							}
							return;
						}

						if (response.code() == 200) {
							Toast.makeText(getActivity(),
									"La programaci\u00f3n se actualiz\u00f3 correctamente.", Toast.LENGTH_SHORT)
									.show();
							getFragmentManager().popBackStack();
						} else {
							Toast.makeText(getActivity(),
									"Error al actualizar La programaci\u00f3n.", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onFailure(Call<CameraStatus> call, Throwable t) {
						progressDialog.hide();
						Utils.showErrorTryLater(getActivity());
					}
				});
	}

	/**
	 * Must be called before a save that creates a profile, since createNewProfile and
	 * linkCameraWithProfile read the camera id.
	 */
	public void setCam(Camera cam) {
		this.cam = cam;
	}

	/**
	 * Passing a profile makes onViewCreated fill the form from its schedule and makes a save
	 * update it; it must be set before the view is created.
	 */
	public void setProfileToUse(Profile profileToUse) {
		this.profileToUse = profileToUse;
	}
}
