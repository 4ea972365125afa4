// Stand-in for Huawei ML Kit's com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting (not served
// by any registry here). The stand-in analyzer has one kind only, so the analyzer type is not kept.
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {
    private MLImageSegmentationSetting() {
    }

    public static class Factory {
        public Factory setAnalyzerType(int analyzerType) {
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting();
        }
    }
}
