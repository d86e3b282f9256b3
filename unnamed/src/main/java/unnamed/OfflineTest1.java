/*
 * Runs one offline pass in order: init the texonomy "CAR2012", process one hardcoded Windows file,
 * then clear.
 */
package unnamed;

public class OfflineTest1 {

    public static void main(String[] args) {
        in.gov.welrono.gui.OffLineStarter.initTexonomy("CAR2012");
        in.gov.welrono.gui.OffLineStarter.processFileInstance("D:\\CAR_checked.xml");
        in.gov.welrono.gui.OffLineStarter.clearTexonomy();
    }
}
