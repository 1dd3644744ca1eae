package com.bravano.vvportal.support;

import android.graphics.Bitmap;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.QrEntity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class QrCodeHelperTest {

    @Test
    public void qrCodeIsMadeReadBackAndParsed() throws Exception {
        String content = "vvp://qr_code=1?itemid=12?itemtype=11?compyid=7?opentype=3?c_id=c9?d_id=d4?distributor_id=88";
        Bitmap qr = QrCodeHelper.createQrBitmap(content, null);
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        assertEquals(content, read);

        QrEntity entity = QrCodeHelper.parseQrCode(read, 5, true);
        assertEquals(12, entity.itemId);
        assertEquals(11, entity.itemType);
        assertEquals(2, entity.itemKind);
        assertEquals(7, entity.companyId);
        assertEquals(3, entity.openType);
        assertEquals("1", entity.qrCode);
        assertSame(entity.promoRecord, VVPApplication.instance.promoRecord);
        assertSame(entity.promoDistributor, VVPApplication.instance.promoDistributor);
        assertEquals("d4", QrCodeHelper.loadAccessRecord().dId);
        assertEquals("88", QrCodeHelper.loadDistributor().distributorId);

        assertNull(QrCodeHelper.parseQrCode("no scheme here", 5, false));
    }
}
