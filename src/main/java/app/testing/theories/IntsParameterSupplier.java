/*
 * Supplies JUnit theory values for one parameter from the int array in its TestedOn annotation,
 * one assignment per element, in array order.
 */
package app.testing.theories;

import org.junit.experimental.theories.ParameterSignature;
import org.junit.experimental.theories.ParameterSupplier;
import org.junit.experimental.theories.PotentialAssignment;
import org.junit.experimental.theories.suppliers.TestedOn;

import java.util.ArrayList;
import java.util.List;

public class IntsParameterSupplier extends ParameterSupplier {
    public IntsParameterSupplier() {
    }

    @Override
    public List<PotentialAssignment> getValueSources(ParameterSignature sig) {
        List<PotentialAssignment> list = new ArrayList();
        // Requires TestedOn on the parameter; without it getAnnotation returns null and the next
        // line throws NullPointerException.
        TestedOn ints = sig.getAnnotation(TestedOn.class);
        int[] values = ints.ints();
        int count = values.length;

        for (int index = 0; index < count; ++index) {
            int param = values[index];
            // Every value carries the same name "ints"; an empty array yields an empty list,
            // leaving the parameter with no values.
            list.add(PotentialAssignment.forValue("ints", param));
        }

        return list;
    }
}
