// Stand-in for the platform's ConvertBill: a target bill of a conversion with its rules.
package kd.bos.entity.botp;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.botp.runtime.ConvertOpRule;

public class ConvertBill {
    private final String entityNumber;
    private final List<ConvertOpRule> rules = new ArrayList<>();

    public ConvertBill(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public List<ConvertOpRule> getRules() {
        return rules;
    }
}
