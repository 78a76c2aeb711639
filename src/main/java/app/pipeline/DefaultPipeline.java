/*
 * Builds a pipeline set to mode 1, then adds a PriorityStep given 2, a DefaultStep and a
 * PriorityStep given 1, in that order.
 */
package app.pipeline;

public class DefaultPipeline extends PipelineBase{
    public DefaultPipeline() {
        super();
        setMode(1);
        addStep(new PriorityStep(2));
        addStep(new DefaultStep());
        addStep(new PriorityStep(1));
    }

}
