// Stand-in for the platform's ConvertRuleElement: a conversion rule, read from its record in the store.
package kd.bos.entity.botp;

import kd.bos.dataentity.entity.DynamicObject;

public class ConvertRuleElement {
    private final DynamicObject rule;

    public ConvertRuleElement(DynamicObject rule) {
        this.rule = rule;
    }

    public String getId() {
        return rule.getString("id");
    }

    public String getName() {
        return rule.getString("name");
    }

    public boolean isEnabled() {
        return rule.getBoolean("enabled");
    }

    public boolean isVisibled() {
        return rule.getBoolean("visible");
    }
}
