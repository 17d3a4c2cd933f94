/*
 * Plain holder pairing a name prefix with lists of service, read and write UUID strings.
 */
package com.galvero.pen;

import java.util.List;

class AFPeripheralSetting
{
    public String namePrefix;
    public List<String> serviceUUID;
    public List<String> readCharacteristic;
    public List<String> writeCharacteristic;
}
