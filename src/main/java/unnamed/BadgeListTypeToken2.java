package unnamed;

import com.elderex.app.model.UserBadge;
import com.elderex.app.service.SignUpServiceStandard;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The Gson type of a registration response's badge list: a list of UserBadge.
 */
public class BadgeListTypeToken2 extends TypeToken<ArrayList<UserBadge>> {

    /**
     * Only the class matters: its generic superclass carries ArrayList<UserBadge> for Gson.
     */
    public BadgeListTypeToken2(SignUpServiceStandard signUpService) {
    }
}
