/*
 * Supplies the current target as a constant: every call to getCurrentTarget returns "neoforge",
 * with no lookup or state.
 */
package architectury_inject_trial_guardians_common_db21855a62e1471b92a8dd1c65dc6d0a_26eb739402309f829909562c09c370297b2d1ec1125589512d9e1843171516dctrial_guardianscommon2001211devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
