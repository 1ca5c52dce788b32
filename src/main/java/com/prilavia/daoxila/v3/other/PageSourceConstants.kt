/*
 * Holds fixed string constants, each `ps_` name mapping to the same text with that prefix removed.
 * They are declared `const val`, so the compiler inlines every value into the code that uses it,
 * and changing one needs those users rebuilt. Most entries come in groups of six that share a
 * middle code and end in `_all`, `_zx`, `_sc`, `_ljgd`, `_ljlq_XKZ` and `_ljlq_E`. The object has
 * no methods and no state, so the order of declaration has no effect.
 */
package com.prilavia.daoxila.v3.other

object PageSourceConstants {
    /**
     * These first four entries stand alone and do not follow the six-ending pattern used by the
     * groups below.
     */
    const val ps_v3_app_phb_znsx_ckbd = "v3_app_phb_znsx_ckbd"
    const val ps_v3_app_phb_d_ckqbsj = "v3_app_phb_d_ckqbsj"
    const val ps_v3_app_phb_znsx_cksj = "v3_app_phb_znsx_cksj"
    const val ps_v3_app_ckqbsj_sx = "v3_app_ckqbsj_sx"
    /**
     * When adding a group, keep name and value in step: in every entry the value is the name
     * without `ps_`, including the uppercase `XKZ` and `E` tails.
     */
    const val ps_v3_app_hlch_s_d_all = "v3_app_hlch_s_d_all"
    const val ps_v3_app_hlch_s_d_zx = "v3_app_hlch_s_d_zx"
    const val ps_v3_app_hlch_s_d_sc = "v3_app_hlch_s_d_sc"
    const val ps_v3_app_hlch_s_d_ljgd = "v3_app_hlch_s_d_ljgd"
    const val ps_v3_app_hlch_s_d_ljlq_XKZ = "v3_app_hlch_s_d_ljlq_XKZ"
    const val ps_v3_app_hlch_s_d_ljlq_E = "v3_app_hlch_s_d_ljlq_E"

    /**
     * This group uses the same six endings as the one above, with only the middle code changed.
     */
    const val ps_v3_app_hyjd_s_d_all = "v3_app_hyjd_s_d_all"
    const val ps_v3_app_hyjd_s_d_zx = "v3_app_hyjd_s_d_zx"
    const val ps_v3_app_hyjd_s_d_sc = "v3_app_hyjd_s_d_sc"
    const val ps_v3_app_hyjd_s_d_ljgd = "v3_app_hyjd_s_d_ljgd"
    const val ps_v3_app_hyjd_s_d_ljlq_XKZ = "v3_app_hyjd_s_d_ljlq_XKZ"
    const val ps_v3_app_hyjd_s_d_ljlq_E = "v3_app_hyjd_s_d_ljlq_E"

    const val ps_v3_app_hssy_s_d_all = "v3_app_hssy_s_d_all"
    const val ps_v3_app_hssy_s_d_zx = "v3_app_hssy_s_d_zx"
    const val ps_v3_app_hssy_s_d_sc = "v3_app_hssy_s_d_sc"
    const val ps_v3_app_hssy_s_d_ljgd = "v3_app_hssy_s_d_ljgd"
    const val ps_v3_app_hssy_s_d_ljlq_XKZ = "v3_app_hssy_s_d_ljlq_XKZ"
    const val ps_v3_app_hssy_s_d_ljlq_E = "v3_app_hssy_s_d_ljlq_E"

    const val ps_v3_app_hyhl_s_d_all = "v3_app_hyhl_s_d_all"
    const val ps_v3_app_hyhl_s_d_zx = "v3_app_hyhl_s_d_zx"
    const val ps_v3_app_hyhl_s_d_sc = "v3_app_hyhl_s_d_sc"
    const val ps_v3_app_hyhl_s_d_ljgd = "v3_app_hyhl_s_d_ljgd"
    const val ps_v3_app_hyhl_s_d_ljlq_XKZ = "v3_app_hyhl_s_d_ljlq_XKZ"
    const val ps_v3_app_hyhl_s_d_ljlq_E = "v3_app_hyhl_s_d_ljlq_E"

    const val ps_v3_app_zbss_s_d_all = "v3_app_zbss_s_d_all"
    const val ps_v3_app_zbss_s_d_zx = "v3_app_zbss_s_d_zx"
    const val ps_v3_app_zbss_s_d_sc = "v3_app_zbss_s_d_sc"
    const val ps_v3_app_zbss_s_d_ljgd = "v3_app_zbss_s_d_ljgd"
    const val ps_v3_app_zbss_s_d_ljlq_XKZ = "v3_app_zbss_s_d_ljlq_XKZ"
    const val ps_v3_app_zbss_s_d_ljlq_E = "v3_app_zbss_s_d_ljlq_E"

    const val ps_v3_app_qqlp_s_d_all = "v3_app_qqlp_s_d_all"
    const val ps_v3_app_qqlp_s_d_zx = "v3_app_qqlp_s_d_zx"
    const val ps_v3_app_qqlp_s_d_sc = "v3_app_qqlp_s_d_sc"
    const val ps_v3_app_qqlp_s_d_ljgd = "v3_app_qqlp_s_d_ljgd"
    const val ps_v3_app_qqlp_s_d_ljlq_XKZ = "v3_app_qqlp_s_d_ljlq_XKZ"
    const val ps_v3_app_qqlp_s_d_ljlq_E = "v3_app_qqlp_s_d_ljlq_E"

    /**
     * These three entries stand alone, with no matching group of six.
     */
    const val ps_v3_app_hlgj_mfsq = "v3_app_hlgj_mfsq"

    const val ps_v3_app_jhjr_csjr = "v3_app_jhjr_csjr"

    const val ps_v3_app_sjyh_lqyh = "v3_app_sjyh_lqyh"

    /**
     * This group follows the same six endings as the earlier groups even though it sits after the
     * single entries.
     */
    const val ps_v3_app_hslf_s_d_all = "v3_app_hslf_s_d_all"
    const val ps_v3_app_hslf_s_d_zx = "v3_app_hslf_s_d_zx"
    const val ps_v3_app_hslf_s_d_sc = "v3_app_hslf_s_d_sc"
    const val ps_v3_app_hslf_s_d_ljgd = "v3_app_hslf_s_d_ljgd"
    const val ps_v3_app_hslf_s_d_ljlq_XKZ = "v3_app_hslf_s_d_ljlq_XKZ"
    const val ps_v3_app_hslf_s_d_ljlq_E = "v3_app_hslf_s_d_ljlq_E"
}
