/*
 * Maps layout resource ids to generated binding classes for this module, where only
 * list_item_vehicle is known. Layouts from the base adapters and the common library are reached
 * through the two mappers it returns as dependencies.
 */
package com.zennenex.prodriver;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zennenex.prodriver.databinding.ListItemVehicleBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_LISTITEMVEHICLE = 1;

  /**
   * Layout resource id to local constant; SparseIntArray.get returns 0 for an unmapped id, so the
   * checks below treat anything not above zero as not this module's.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.zennenex.prodriver.R.layout.list_item_vehicle, LAYOUT_LISTITEMVEHICLE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For an unknown layout this mapper returns null, leaving the layout to the other mappers.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LISTITEMVEHICLE: {
          // The tag must be exactly the one the binding compiler put on the layout's root; any
          // other non-null tag throws.
          if ("layout/list_item_vehicle_0".equals(tag)) {
            return new ListItemVehicleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_vehicle is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // With more than one root view only the first view's tag is checked, and the result is null
    // for every input.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zennenex.prologixappcommon.DataBinderMapperImpl());
    return result;
  }
}
