// Stand-in for Minecraft's CustomPayload (class_8710): a network payload that names its type by id.
package net.minecraft;

public interface class_8710 {
    /** getId */
    class_9154<? extends class_8710> method_56479();

    /** CustomPayload.Id: the payload type's identifier. */
    record class_9154<T extends class_8710>(class_2960 id) {
        public class_9154 {
            if (id == null) throw new NullPointerException("id");
        }
    }
}
