package com.galvero.pen;

/**
 * The SDK variant of this build, compared with GalveRoConstant's states. 0 is none of them.
 */
class GalveRoVariant {
  static int current;
  static int variantType;
}
