/*
 * Resolves data binding classes for this module's layouts. The static INTERNAL_LAYOUT_ID_LOOKUP
 * table turns each R.layout id into a private constant from 1 to 20. getDataBinder switches on
 * that constant, then reads the root view's tag to choose the binding implementation, so each of
 * the two layouts that has portrait and landscape files gets two classes. getLayoutId works the
 * other way, turning a tag string into an R.layout id through InnerLayoutIdLookup, and
 * convertBrIdToString names binding variable ids through InnerBrLookup. collectDependencies
 * returns the two further mappers this module depends on, and both getDataBinder overloads return
 * null for layouts outside the table.
 */
package com.welsalio.nubicam;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welsalio.nubicam.databinding.ActivityAlbumBindingImpl;
import com.welsalio.nubicam.databinding.ActivityClipCreatorBindingImpl;
import com.welsalio.nubicam.databinding.FragmentAccountBindingImpl;
import com.welsalio.nubicam.databinding.FragmentAccountChangePasswordBindingImpl;
import com.welsalio.nubicam.databinding.FragmentAlbumBindingImpl;
import com.welsalio.nubicam.databinding.FragmentAlbumClipDownloaderBindingImpl;
import com.welsalio.nubicam.databinding.FragmentAlbumClipsBindingImpl;
import com.welsalio.nubicam.databinding.FragmentAlbumClipsBindingLandImpl;
import com.welsalio.nubicam.databinding.FragmentAlbumImagesBindingImpl;
import com.welsalio.nubicam.databinding.FragmentAlbumImagesBindingLandImpl;
import com.welsalio.nubicam.databinding.FragmentAlertsListBindingImpl;
import com.welsalio.nubicam.databinding.FragmentAlertsPagerBindingImpl;
import com.welsalio.nubicam.databinding.FragmentCameraPagerBindingImpl;
import com.welsalio.nubicam.databinding.FragmentCameraSettingsBindingImpl;
import com.welsalio.nubicam.databinding.FragmentContactSupportBindingImpl;
import com.welsalio.nubicam.databinding.FragmentFaqBindingImpl;
import com.welsalio.nubicam.databinding.FragmentLegalBindingImpl;
import com.welsalio.nubicam.databinding.FragmentLoginBindingImpl;
import com.welsalio.nubicam.databinding.FragmentOnboardingBindingImpl;
import com.welsalio.nubicam.databinding.FragmentRegisterBindingImpl;
import com.welsalio.nubicam.databinding.FragmentTutorialBindingImpl;
import com.welsalio.nubicam.databinding.FragmentWizzardIncompatibleWifiBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * No method writes a field after class initialisation, so every instance reads the same static
 * tables.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The private constants start at 1, not 0, because SparseIntArray.get returns 0 for an absent
   * key, and getDataBinder reads 0 as a layout this mapper does not know. Each constant must stay
   * unique, since it is both the value stored in INTERNAL_LAYOUT_ID_LOOKUP and a case label in the
   * switch.
   */
  private static final int LAYOUT_ACTIVITYALBUM = 1;

  private static final int LAYOUT_ACTIVITYCLIPCREATOR = 2;

  private static final int LAYOUT_FRAGMENTACCOUNT = 3;

  private static final int LAYOUT_FRAGMENTACCOUNTCHANGEPASSWORD = 4;

  private static final int LAYOUT_FRAGMENTALBUM = 5;

  private static final int LAYOUT_FRAGMENTALBUMCLIPDOWNLOADER = 6;

  private static final int LAYOUT_FRAGMENTALBUMCLIPS = 7;

  private static final int LAYOUT_FRAGMENTALBUMIMAGES = 8;

  private static final int LAYOUT_FRAGMENTALERTSLIST = 9;

  private static final int LAYOUT_FRAGMENTALERTSPAGER = 10;

  private static final int LAYOUT_FRAGMENTCAMERAPAGER = 11;

  private static final int LAYOUT_FRAGMENTCAMERASETTINGS = 12;

  private static final int LAYOUT_FRAGMENTCONTACTSUPPORT = 13;

  private static final int LAYOUT_FRAGMENTFAQ = 14;

  private static final int LAYOUT_FRAGMENTLEGAL = 15;

  private static final int LAYOUT_FRAGMENTLOGIN = 16;

  private static final int LAYOUT_FRAGMENTONBOARDING = 17;

  private static final int LAYOUT_FRAGMENTREGISTER = 18;

  private static final int LAYOUT_FRAGMENTTUTORIAL = 19;

  /**
   * This is the highest constant. A new layout needs the next value, 21, plus a table entry, a
   * switch case and a tag entry in InnerLayoutIdLookup; otherwise its binding is never created.
   */
  private static final int LAYOUT_FRAGMENTWIZZARDINCOMPATIBLEWIFI = 20;

  /**
   * Maps R.layout ids to the constants above. The initial capacity of 20 equals the number of
   * entries put below, and the array grows if more are added.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(20);

  static {
    // Filled once when the class is initialised, before any getDataBinder call can read it; an id
    // put twice would keep only the last constant.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.activity_album, LAYOUT_ACTIVITYALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.activity_clip_creator, LAYOUT_ACTIVITYCLIPCREATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_account, LAYOUT_FRAGMENTACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_account_change_password, LAYOUT_FRAGMENTACCOUNTCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_album, LAYOUT_FRAGMENTALBUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_album_clip_downloader, LAYOUT_FRAGMENTALBUMCLIPDOWNLOADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_album_clips, LAYOUT_FRAGMENTALBUMCLIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_album_images, LAYOUT_FRAGMENTALBUMIMAGES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_alerts_list, LAYOUT_FRAGMENTALERTSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_alerts_pager, LAYOUT_FRAGMENTALERTSPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_camera_pager, LAYOUT_FRAGMENTCAMERAPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_camera_settings, LAYOUT_FRAGMENTCAMERASETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_contact_support, LAYOUT_FRAGMENTCONTACTSUPPORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_faq, LAYOUT_FRAGMENTFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_legal, LAYOUT_FRAGMENTLEGAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_onboarding, LAYOUT_FRAGMENTONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_register, LAYOUT_FRAGMENTREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_tutorial, LAYOUT_FRAGMENTTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.welsalio.nubicam.R.layout.fragment_wizzard_incompatible_wifi, LAYOUT_FRAGMENTWIZZARDINCOMPATIBLEWIFI);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An id missing from the table yields 0, so the whole switch is skipped and the method falls
    // through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked before any case is tried: a null tag throws even for a known layout,
      // while a non-null tag that matches no expected string throws IllegalArgumentException
      // inside its case.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag by String.equals on the exact text, so a tag from another
      // layout file, or one with a different suffix, is rejected.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYALBUM: {
          if ("layout/activity_album_0".equals(tag)) {
            return new ActivityAlbumBindingImpl(component, view);
          }
          // The message names the layout and echoes the received tag, so a mismatch shows which
          // file's tag reached this mapper.
          throw new IllegalArgumentException("The tag for activity_album is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCLIPCREATOR: {
          if ("layout/activity_clip_creator_0".equals(tag)) {
            return new ActivityClipCreatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_clip_creator is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNT: {
          if ("layout/fragment_account_0".equals(tag)) {
            return new FragmentAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTCHANGEPASSWORD: {
          if ("layout/fragment_account_change_password_0".equals(tag)) {
            return new FragmentAccountChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALBUM: {
          if ("layout/fragment_album_0".equals(tag)) {
            return new FragmentAlbumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_album is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALBUMCLIPDOWNLOADER: {
          if ("layout/fragment_album_clip_downloader_0".equals(tag)) {
            return new FragmentAlbumClipDownloaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_album_clip_downloader is invalid. Received: " + tag);
        }
        // This layout has two tag variants: the plain tag gives FragmentAlbumClipsBindingImpl and
        // the layout-land tag gives FragmentAlbumClipsBindingLandImpl, so the class follows
        // whichever file was inflated.
        case  LAYOUT_FRAGMENTALBUMCLIPS: {
          if ("layout/fragment_album_clips_0".equals(tag)) {
            return new FragmentAlbumClipsBindingImpl(component, view);
          }
          if ("layout-land/fragment_album_clips_0".equals(tag)) {
            return new FragmentAlbumClipsBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_album_clips is invalid. Received: " + tag);
        }
        // Same two-variant rule as the clips case. Here the landscape tag is tested first, which
        // changes nothing because the two strings cannot both match.
        case  LAYOUT_FRAGMENTALBUMIMAGES: {
          if ("layout-land/fragment_album_images_0".equals(tag)) {
            return new FragmentAlbumImagesBindingLandImpl(component, view);
          }
          if ("layout/fragment_album_images_0".equals(tag)) {
            return new FragmentAlbumImagesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_album_images is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALERTSLIST: {
          if ("layout/fragment_alerts_list_0".equals(tag)) {
            return new FragmentAlertsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_alerts_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALERTSPAGER: {
          if ("layout/fragment_alerts_pager_0".equals(tag)) {
            return new FragmentAlertsPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_alerts_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCAMERAPAGER: {
          if ("layout/fragment_camera_pager_0".equals(tag)) {
            return new FragmentCameraPagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camera_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCAMERASETTINGS: {
          if ("layout/fragment_camera_settings_0".equals(tag)) {
            return new FragmentCameraSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camera_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTACTSUPPORT: {
          if ("layout/fragment_contact_support_0".equals(tag)) {
            return new FragmentContactSupportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_contact_support is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFAQ: {
          if ("layout/fragment_faq_0".equals(tag)) {
            return new FragmentFaqBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_faq is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLEGAL: {
          if ("layout/fragment_legal_0".equals(tag)) {
            return new FragmentLegalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_legal is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONBOARDING: {
          if ("layout/fragment_onboarding_0".equals(tag)) {
            return new FragmentOnboardingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREGISTER: {
          if ("layout/fragment_register_0".equals(tag)) {
            return new FragmentRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_register is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTUTORIAL: {
          if ("layout/fragment_tutorial_0".equals(tag)) {
            return new FragmentTutorialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tutorial is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWIZZARDINCOMPATIBLEWIFI: {
          if ("layout/fragment_wizzard_incompatible_wifi_0".equals(tag)) {
            return new FragmentWizzardIncompatibleWifiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wizzard_incompatible_wifi is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids with no constant in the table; a known id either returns a binding or
    // throws above.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Overload for bindings spread over several root views; a null or empty array returns null
    // before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and a null tag still throws even though no case
      // below can return a binding.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so for every id in the table this overload returns null once the
      // tag check passes.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // Lookup is by the full tag text, and both tags of the clips and images layouts map to one id;
    // for example, "layout-land/fragment_album_clips_0" gives R.layout.fragment_album_clips. A tag
    // not in the map gives null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test comes before unboxing, which would otherwise throw NullPointerException for an
    // unknown tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // InnerBrLookup holds only id 0, named "_all" as in BR. SparseArray.get returns null for any
    // other id, and that null is returned unchanged.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added below, in this order.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.welsalio.nubishop.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class: its static table is built on first access to sKeys, not when the outer
   * class loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Key 0 matches BR._all, the only variable id this module declares.
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 22 fits the 20 layouts plus the extra landscape tags of fragment_album_clips
     * and fragment_album_images.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      sKeys.put("layout/activity_album_0", com.welsalio.nubicam.R.layout.activity_album);
      sKeys.put("layout/activity_clip_creator_0", com.welsalio.nubicam.R.layout.activity_clip_creator);
      sKeys.put("layout/fragment_account_0", com.welsalio.nubicam.R.layout.fragment_account);
      sKeys.put("layout/fragment_account_change_password_0", com.welsalio.nubicam.R.layout.fragment_account_change_password);
      sKeys.put("layout/fragment_album_0", com.welsalio.nubicam.R.layout.fragment_album);
      sKeys.put("layout/fragment_album_clip_downloader_0", com.welsalio.nubicam.R.layout.fragment_album_clip_downloader);
      sKeys.put("layout/fragment_album_clips_0", com.welsalio.nubicam.R.layout.fragment_album_clips);
      // Second tag for the same layout, so getLayoutId returns one id for both orientation files.
      sKeys.put("layout-land/fragment_album_clips_0", com.welsalio.nubicam.R.layout.fragment_album_clips);
      sKeys.put("layout-land/fragment_album_images_0", com.welsalio.nubicam.R.layout.fragment_album_images);
      sKeys.put("layout/fragment_album_images_0", com.welsalio.nubicam.R.layout.fragment_album_images);
      sKeys.put("layout/fragment_alerts_list_0", com.welsalio.nubicam.R.layout.fragment_alerts_list);
      sKeys.put("layout/fragment_alerts_pager_0", com.welsalio.nubicam.R.layout.fragment_alerts_pager);
      sKeys.put("layout/fragment_camera_pager_0", com.welsalio.nubicam.R.layout.fragment_camera_pager);
      sKeys.put("layout/fragment_camera_settings_0", com.welsalio.nubicam.R.layout.fragment_camera_settings);
      sKeys.put("layout/fragment_contact_support_0", com.welsalio.nubicam.R.layout.fragment_contact_support);
      sKeys.put("layout/fragment_faq_0", com.welsalio.nubicam.R.layout.fragment_faq);
      sKeys.put("layout/fragment_legal_0", com.welsalio.nubicam.R.layout.fragment_legal);
      sKeys.put("layout/fragment_login_0", com.welsalio.nubicam.R.layout.fragment_login);
      sKeys.put("layout/fragment_onboarding_0", com.welsalio.nubicam.R.layout.fragment_onboarding);
      sKeys.put("layout/fragment_register_0", com.welsalio.nubicam.R.layout.fragment_register);
      sKeys.put("layout/fragment_tutorial_0", com.welsalio.nubicam.R.layout.fragment_tutorial);
      sKeys.put("layout/fragment_wizzard_incompatible_wifi_0", com.welsalio.nubicam.R.layout.fragment_wizzard_incompatible_wifi);
    }
  }
}
