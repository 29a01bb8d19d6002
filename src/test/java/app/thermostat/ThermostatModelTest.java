/*
 * Tests the thermostat's BLE frame building, the register conversions for model "IGTST-01", how
 * ThermostatOption takes in a full register read and unit changes, and ThermostatOptionDb storage
 * keyed by model name. Only the database test needs the Robolectric application; the rest work on
 * plain objects.
 */
package app.thermostat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import app.database.ThermostatOptionDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import protocol.FrameBuilder;
import register.RegisterMap;
import register.RegisterMapFactory;

@RunWith(RobolectricTestRunner.class)
public class ThermostatModelTest {

    @Test
    public void framesMatchTheFixedBleFramesWithTheirCrc() {
        // Each expected frame is a fixed hex string ending in its CRC, so a change in field order,
        // values or CRC gives a different string.
        FrameBuilder builder = new FrameBuilder(7);
        assertEquals("0710000100010200008C21", builder.build(1, 1, new int[] {0, 0}));
        assertEquals("0710001000010200288F7E", builder.build(0x10, 1, new int[] {0, 40}));
        assertEquals("0710001000010200508F5C", builder.build(0x10, 1, new int[] {0, 80}));
        assertEquals("0710000100010200020DE0", builder.build(1, 1, new int[] {0, 2}));
        // writeParams returns a map whose "addr" and "val" hold the second and third arguments as
        // decimal text.
        assertEquals("14", FrameBuilder.writeParams(6, 14, 64).get("addr"));
        assertEquals("64", FrameBuilder.writeParams(6, 14, 64).get("val"));
    }

    @Test
    public void registerValuesConvertBothWays() {
        RegisterMap map = RegisterMapFactory.forModel("IGTST-01");
        assertEquals(22.5, map.registerToSetTempCelsius(625), 1e-9);
        // Register 64 reads as 22.0 °C, and 22.0 × 1.8 + 32 gives the 71.6 °F below;
        // toRegisterValue goes the other way, so 22 °C gives 64 again.
        assertEquals(22.0, map.registerToCurrentCelsius(64), 1e-9);
        assertEquals(71.6, map.registerToCurrentFahrenheit(64), 1e-9);
        assertEquals(64, map.toRegisterValue(22f));
        assertEquals(30, map.toRegisterValue(map.getMinCelsius()));
        assertEquals(90, map.toRegisterValue(map.getMaxCelsius()));
    }

    @Test
    public void readValuesAndUnitChangesUpdateTheOption() {
        ThermostatOption option = new ThermostatOption("IGTST-01");
        // The first string names the read and the array holds register values as text: "625"
        // becomes a set temperature of 22.5, split into "22" and ".5°", and "65" a current
        // temperature of 22.5.
        option.applyReadAllValues("read all register values",
                new String[] {"", "1", "0", "2", "1", "625", "", "65"});
        assertEquals(true, option.isHeating());
        assertEquals(2, option.getTempMode());
        assertEquals(1, option.getFanMode());
        assertEquals(22.5f, option.getCurrentTemp(), 1e-6);
        assertEquals("22", option.getSetTempWhole());
        assertEquals(".5°", option.getSetTempDecimal());

        // Unit 0 turns the 22.5 °C set point into 22.5 × 1.8 + 32 = 72.5; asking for the same unit
        // again must not convert a second time.
        option.setUnit(0);
        assertEquals(72.5f, option.getSetTemp(), 1e-6);
        option.setUnit(0);
        assertEquals(72.5f, option.getSetTemp(), 1e-6);
    }

    @Test
    public void optionsAreStoredOncePerModelAndUpdated() {
        Context context = RuntimeEnvironment.getApplication();
        ThermostatOptionDb db = new ThermostatOptionDb(context);
        db.open();
        assertNull(db.getByName("IGTST-01"));
        ThermostatOption option = new ThermostatOption("IGTST-01");
        // insert returns the row id, and a second insert for the same model name returns that same
        // id instead of adding a row.
        long id = db.insert(context, option);
        assertEquals(id, db.insert(context, new ThermostatOption("IGTST-01")));

        option.setTempMode(3);
        option.setDisplayName("Hall");
        db.update(option);
        ThermostatOption stored = db.getByName("IGTST-01");
        assertEquals(3, stored.getTempMode());
        assertEquals("Hall", stored.getDisplayName());
        // The stored option serializes the same as the one in memory, so every field
        // serializeConfig covers survives the round trip.
        assertEquals(option.serializeConfig(), stored.serializeConfig());
        db.close();
    }
}
