package com.solralio.function.api.barcode;

/**
 *Contant of decoder.
 */
public class DecoderConst {


  /**
   * Lights control type.
   */
  public static final class LightsType {
    /**
     * Constants only; the private constructor prevents instances.
     */
    private LightsType() {
    }

    /**
     * Normal lights.
     */
    public static final int NORMAAL = 0;

    /**
     * HSM lights.
     */
    public static final int HSM = 1;
  }

  /**
   * Mode when lights type is NORMAL.
   */
  public static final class LightsModeNoraml {
    private LightsModeNoraml() {
    }

    /**
     * Lights on.
     */
    public static final int ON = 0;

    /**
     * Lights off.
     */
    public static final int OFF = 1;
  }

  /**
   * Mode when lights type is HSM.
   */
  public static final class LightsModeHSM {
    /**
     * Values 0 and 1 also occur in LightsModeNoraml. A mode only has meaning together with its
     * LightsType, as in setTorch(type, mode).
     */
    private LightsModeHSM() {
    }

    /**
     * Illum off, aim off.
     */
    public static final int ILLUM_AIM_OFF = 0;

    /**
     * Aimer only.
     */
    public static final int AIMER_ONLY = 1;

    /**
     * Illum only.
     */
    public static final int ILLUM_ONLY = 2;

    /**
     * Illum on, aim on.
     */
    public static final int ILLUM_AIM_ON = 3;

    /**
     * Concurrent illum and aim.
     */
    public static final int CONCURRENT = 4;
  }
}
