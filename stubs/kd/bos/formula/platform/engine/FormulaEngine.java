// Stand-in for the platform's FormulaEngine: hands formulas on to Apache Commons JEXL.
package kd.bos.formula.platform.engine;

import java.util.Map;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlContext;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;
import org.apache.commons.jexl3.introspection.JexlPermissions;

public class FormulaEngine {
    private static final JexlEngine JEXL = new JexlBuilder()
            .permissions(JexlPermissions.RESTRICTED.compose("kd.bos.*", "kd.bd.*"))
            .strict(true).silent(false).create();
    private static volatile Object functions;

    /** The public methods of functions become callable by name, without a prefix. */
    public static void registerFunctions(Object functions) {
        FormulaEngine.functions = functions;
    }

    /**
     * Evaluates the formula over the variables: "record.field" reads a property, "rows[0]" a row.
     * Throws when the formula does not parse or names what the variables lack.
     */
    public static Object runFormula(String formula, Map<String, Object> variables) {
        return JEXL.createExpression(formula).evaluate(new FunctionsContext(variables));
    }

    private static class FunctionsContext extends MapContext implements JexlContext.NamespaceResolver {
        FunctionsContext(Map<String, Object> variables) {
            super(variables);
        }

        @Override
        public Object resolveNamespace(String name) {
            return name == null ? functions : null;
        }
    }
}
