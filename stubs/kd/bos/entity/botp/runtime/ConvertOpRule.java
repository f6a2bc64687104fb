// Stand-in for the platform's ConvertOpRule: a rule offered to a conversion.
package kd.bos.entity.botp.runtime;

public class ConvertOpRule {
    private final String id;
    private final String name;
    private boolean visibled;

    public ConvertOpRule(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isVisibled() {
        return visibled;
    }

    public void setVisibled(boolean visibled) {
        this.visibled = visibled;
    }
}
