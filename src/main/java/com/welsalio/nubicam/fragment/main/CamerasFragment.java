/*
 * Shows the logged-in user's cameras in a pull-to-refresh grid and opens a detail screen when one
 * is tapped. When the view is created, the fragment turns the activity's header button into an
 * add-camera button, wires refresh and scroll listeners, and starts an asynchronous Retrofit call
 * built from the application's stored authorization and user id. A successful response flows into
 * the list overload of updateCameras, which hides the progress bar, picks a one- or two-column
 * layout, installs a new GridAdapter and hands the list to the application. The iAmAlive flag, set
 * in onCreateView and cleared in onDestroyView, keeps that late step from touching a destroyed
 * view.
 */
package com.welsalio.nubicam.fragment.main;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welsalio.domain.model.Camera;
import com.welsalio.domain.model.CameraStatus;
import com.welsalio.domain.service.ServiceFactory;
import com.welsalio.domain.service.UserService;
import com.welsalio.nubicam.R;
import com.welsalio.nubicam.WelsalioApplication;
import com.welsalio.nubicam.activity.CameraDetailActivity;
import com.welsalio.nubicam.activity.MainActivity;
import com.welsalio.nubicam.utils.LCL;
import com.welsalio.nubicam.utils.Utils;

import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CamerasFragment extends Fragment {

    private SwipeRefreshLayout swipeContainer;
    private GridView grid;
    private TextView emptyMessage;
    /**
     * True only between onCreateView and onDestroyView, so a response arriving after the view is
     * gone returns early instead of using stale views.
     */
    private boolean iAmAlive;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        iAmAlive = true;
        return inflater.inflate(R.layout.fragment_cameras, container, false);
    }

    @Override
    public void onDestroyView() {
        iAmAlive = false;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button looked up by the delete id belongs to the activity, not to this fragment's
        // layout; here it gets the add icon and calls MainActivity.addCameras.
        ImageButton addBtn = getActivity().findViewById(R.id.btn_delete);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setImageResource(R.drawable.ic_add_camera);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).addCameras(v);
            }
        });

        grid = view.findViewById(R.id.items_grid);
        emptyMessage = view.findViewById(R.id.cameras_empty_message);
        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateCameras();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.green_subline,
                R.color.pop_up_bg);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped camera is wrapped with Parceler under the "CAMERA" key for
                // CameraDetailActivity.
                Camera camera = (Camera) grid.getAdapter().getItem(position);
                LCL.d("onItemClick() -> " + camera);
                Intent intent = new Intent(getActivity(), CameraDetailActivity.class);
                intent.putExtra("CAMERA", Parcels.wrap(camera));
                startActivity(intent);
            }
        });
        // Refresh List only in first page and on top (scroll partially ok)
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Offset of the first visible child's top edge; an empty grid counts as 0, which
                // leaves refreshing enabled.
                int topRowVerticalPosition = (grid == null || grid
                        .getChildCount() == 0) ? 0 : grid.getChildAt(0)
                        .getTop();
                // Pull-to-refresh works only at the very top: with the first item showing but its
                // top at -12 px after a small scroll, it is disabled, so a downward swipe scrolls
                // the grid instead.
                swipeContainer.setEnabled((firstVisibleItem == 0)
                        && (topRowVerticalPosition >= 0));
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        updateCameras();
    }

    private void updateCameras() {

        // The service is built on every refresh from the current authorization, so each request
        // uses whatever credentials the application holds at that moment.
        UserService userService = ServiceFactory.USER.create(WelsalioApplication.getInstance().getAuthorization());
        Call<List<Camera>> call = userService.getCameras(WelsalioApplication.getInstance().getLoggedId());

        call.enqueue(new Callback<List<Camera>>() {
            @Override
            public void onResponse(Call<List<Camera>> call, Response<List<Camera>> response) {
                // A response can arrive after the fragment has been detached; without an activity
                // there is nothing to show errors on.
                if (getActivity() == null) {
                    return;
                }
                swipeContainer.setRefreshing(false);
                // Any status of 400 or above is an error; only 401 is treated as expired
                // credentials and logs the user out, others show a generic retry message.
                if (response.code() >= 400) {
                    if (response.code() == 401) {
                        Utils.showErrorCredentialExpired(getActivity());
                        MainActivity.logOut(getActivity());
                    } else {
                        Utils.showErrorTryLater(getActivity());
                    }

                } else {
                    updateCameras(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Camera>> call, Throwable t) {
                if(getActivity() != null) {
                    Utils.showErrorTryLater(getActivity());
                    swipeContainer.setRefreshing(false);
                }
            }

        });

    }

    private void updateCameras(List<Camera> cameras) {
        // The activity may still exist after this fragment's view is destroyed, so the getActivity
        // check in the callback alone does not protect the views used below.
        if (!iAmAlive) {
            // The fragment's view has already been destroyed
            return;
        }
        getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
        // On an empty list the grid keeps its layout space but is hidden; the previous adapter and
        // the application's camera list are left unchanged.
        if (cameras.isEmpty()) {
            grid.setVisibility(View.INVISIBLE);
            emptyMessage.setVisibility(View.VISIBLE);
        } else {
            grid.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.GONE);
            // Two or more cameras use two columns centered horizontally; a single camera gets one
            // column centered both ways.
            if (cameras.size() > 1) {
                grid.setNumColumns(2);
                grid.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                grid.setNumColumns(1);
                grid.setGravity(Gravity.CENTER);
            }
            // A new adapter replaces the old one on each refresh instead of updating its list.
            grid.setAdapter(new GridAdapter(cameras));
            WelsalioApplication.getInstance().setCamerasAvailable(cameras);
        }
    }

    /**
     * Adapter positions map straight to indexes of the given list, and item ids come from each
     * camera's id.
     */
    public class GridAdapter extends BaseAdapter {

        private List<Camera> cameras;

        public GridAdapter(List<Camera> cameras) {
            this.cameras = cameras;
        }

        @Override
        public int getCount() {
            return cameras.size();
        }

        @Override
        public Camera getItem(int position) {
            Camera camera = cameras.get(position);
            LCL.d("getItem() -> " + camera);
            return camera;
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int pos, View cell, ViewGroup parent) {
            ViewHolder holder;
            Camera camera = getItem(pos);
            // Inflates the cell and resolves its child views only when no recycled cell is
            // offered; recycled cells reuse the holder stored as their tag.
            if (cell == null) {
                cell = LayoutInflater.from(getActivity()).inflate(R.layout.camera_grid_item, parent, false);
                holder = new ViewHolder();
                holder.camera_image = cell.findViewById(R.id.camera_pic);
                holder.camera_name = cell.findViewById(R.id.wifi_camera_name);
                cell.setTag(holder);
            } else {
                holder = (ViewHolder) cell.getTag();
            }
            holder.camera_name.setText(camera.getName());
            // Cleared first so a recycled cell does not keep the previous camera's image.
            holder.camera_image.setImageResource(android.R.color.transparent);
            // Square image sized from the column width; with a single camera it shrinks to two
            // thirds, e.g. a 600 px column gives a 400 px square.
            int width = grid.getColumnWidth();
            if(getCount() == 1){
                width = (2*width)/3;
            }
            holder.camera_image.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
            // Connected cameras show in full color with a green label; any other status is turned
            // grayscale by a saturation-0 color matrix with a gray label. Setting the filter to
            // null matters because a recycled cell may still carry the grayscale filter.
            if (camera.getStatus() == CameraStatus.STATUS_CONNECTED) {
                holder.camera_name.setBackgroundResource(R.drawable.shape_green_rounded_solid);
                holder.camera_image.setColorFilter(null);
            } else {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                holder.camera_image.setColorFilter(filter);
                holder.camera_name.setBackgroundResource(R.drawable.shape_gray_rounded_solid);
            }
            holder.camera_image.setImageResource(R.drawable.loading_camera);
            return cell;
        }
   }

    /**
     * Caches a cell's child views so recycled cells skip repeated findViewById lookups.
     */
    static class ViewHolder {
        ImageView camera_image;
        TextView camera_name;
    }
}
