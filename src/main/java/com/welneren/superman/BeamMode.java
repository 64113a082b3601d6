/*
 * Two beam mode constants, TWIN_EYES and FACE_BEAM, with no behaviour attached.
 */
package com.welneren.superman;

public enum BeamMode {
    TWIN_EYES,
    FACE_BEAM;

}
