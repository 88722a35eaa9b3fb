/*
 * Gives empty implementations of the handler contract, and every instance reports plant id "-1".
 */
package datapoint.handler;

public abstract class DefaultPlantFormHandler extends AbsPlantFormHandler{
    public DefaultPlantFormHandler(int type) {
        super(type);
    }

    @Override
    public String getPlantId() {
        return String.valueOf(-1);
    }

    @Override
    public void setPlantId(String plantId) {

    }

    @Override
    public void start() {

    }

    /**
     * Overrides the base reset with nothing, so content, ready and busy are not cleared.
     */
    @Override
    public void reset() {

    }
}
