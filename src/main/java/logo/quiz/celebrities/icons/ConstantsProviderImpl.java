/*
 * Supplies this app's Facebook profile id to shared screens through the ConstantsProvider
 * contract.
 */
package logo.quiz.celebrities.icons;

import logo.quiz.commons.ConstantsProvider;

public class ConstantsProviderImpl implements ConstantsProvider {

    public static final String FACEBOOK_PROFILE_ID = "logoquizcelebrities";

    @Override
    public String getFacebookProfileId() {
        return FACEBOOK_PROFILE_ID;
    }
}
