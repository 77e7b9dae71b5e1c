package com.ixvevio.data.model;

import com.ixvevio.data.numerics.SearchMode;

/**
 * Holds ISciListUtilProvider so that SciListUtil can implement it while callers still name it
 * SciListUtil.ISciListUtilProvider; a class cannot implement its own member interface.
 */
public interface ISciListUtilProviderHolder {
   interface ISciListUtilProvider {
      /**
       * Only the float overload is declared here; SciListUtil.findIndex(float[], ...) implements
       * it.
       */
      int findIndex(float[] values, int startIndex, int count, boolean isSorted, float value, SearchMode searchMode);
   }
}
